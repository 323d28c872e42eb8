/*
 * Builds a derived OkHttpClient with 30-second connect and read timeouts and leaves the passed
 * client unchanged.
 */
package com.norlabex.mars

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class TimeoutHttpClient(okHttpClient: OkHttpClient) {
    val client: OkHttpClient = okHttpClient.newBuilder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
}
