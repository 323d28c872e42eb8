/*
 * Downloads a URL into a file as an RxJava source, emitting percent progress as bytes arrive and
 * completing once the whole body is written. The request goes through the timeout-configured
 * OkHttp client, and the response is closed whichever way body handling ends.
 */
package com.norlabex.mars

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.FileOutputStream
import okhttp3.Request

class FileDownloadSource(private val url: String, private val client: TimeoutHttpClient, private val file: File): ObservableOnSubscribe<Int> {

    /**
     * The HTTP call blocks the subscribing thread; a status outside 200..299 or a missing body
     * throws instead of reaching onComplete().
     */
    override fun subscribe(emitter: ObservableEmitter<Int>) {
        val response = client.client.newCall(
            Request.Builder().url(url).build()
        ).execute()
        response.use {
        val body = response.body
        val status = response.code
        if (status in 200..299 && body != null) {
            val length = body.contentLength()
            val stream = body.byteStream()
            var total = 0L
            FileOutputStream(file).use { out ->
                var buf = ByteArray(8192)
                var numRead = stream.read(buf)
                while (numRead >= 0) {
                    out.write(buf, 0, numRead)
                    total += numRead
                    numRead = stream.read(buf)
                    // Progress is emitted once per chunk and only when the length is known and
                    // positive. Multiplying in Long before dividing keeps precision: chunks of
                    // 8192, 8192 and 3616 bytes of a 20000-byte body give 40, 81 and 100.
                    if (length > 0) emitter.onNext((total * 100 / length).toInt())
                }
            }
            emitter.onComplete()
        } else {
            throw IllegalArgumentException("Error occurred when do http get $url")
        }
        }
    }

}
