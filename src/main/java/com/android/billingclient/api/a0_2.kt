package com.android.billingclient.api

import android.content.Context
import android.util.Log
import java.io.IOException
import java.util.Locale

/**
 * The app's own static helpers that R8 merged into one class and placed in this package (asset
 * reading, version and byte formatting, billing failure logging). No part of the billing library.
 */
object a0_2 {

    /**
     * Reads the asset at [path] (e.g. "Official/Classic.json") as UTF-8 text. Returns null when the
     * asset can't be read.
     */
    @JvmStatic
    fun F(context: Context, path: String): String? {
        return try {
            context.assets.open(path).use { it.readBytes().toString(Charsets.UTF_8) }
        } catch (e: IOException) {
            Log.e("Assets", "can't read asset $path", e)
            null
        }
    }

    /**
     * Shows a firmware version in the given Realtek version format, with the fields laid out as
     * HeatListUtils.checkVersion compares them. An unpacked version ([flag] <= 0) and formats 4, 7
     * and unknown ones are shown as the plain number.
     */
    @JvmStatic
    fun o(flag: Int, version: Int, versionFormat: Int): String {
        if (flag <= 0) {
            return version.toString()
        }
        return when (versionFormat) {
            1 -> String.format(
                Locale.US, "%d.%d.%d.%d",
                version and 0xff, (version shr 8) and 0xff, (version shr 16) and 0xff, (version shr 24) and 0xff
            )
            6 -> String.format(Locale.US, "%d.%d", version and 0xff, (version shr 8) and 0xff)
            2 -> String.format(
                Locale.US, "%d.%d.%d.%d",
                (version shr 24) and 0xff, (version shr 16) and 0xff, (version shr 8) and 0xff, version and 0xff
            )
            3 -> String.format(
                Locale.US, "%d.%d.%d.%d",
                version and 0xf, (version shr 4) and 0xff, (version shr 12) and 0x7fff, (version shr 27) and 0x1f
            )
            5 -> String.format(
                Locale.US, "%d.%d.%d.%d",
                version and 0xf, (version shr 4) and 0xff, (version shr 12) and 0x1ff, (version shr 21) and 0x7ff
            )
            else -> version.toString()
        }
    }

    /** Reads a system property, or null when it is unset or the read is not allowed. */
    @JvmStatic
    fun A(key: String): String? {
        return try {
            System.getProperty(key)
        } catch (e: SecurityException) {
            null
        }
    }

    /** Shows bytes as upper-case hex pairs, e.g. {0x0A, 0xFF} gives "0AFF"; null gives "". */
    @JvmStatic
    fun h(bytes: ByteArray?): String {
        if (bytes == null) {
            return ""
        }
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            sb.append(String.format("%02X", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    /** The barcode format codes a scan result may carry (unknown first, then one bit per format). */
    private val barcodeFormats = intArrayOf(0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096)

    /**
     * Maps a barcode format code to its position among the known formats, counted from 1; 0 means
     * the code is not a known format.
     */
    @JvmStatic
    fun d0(code: Int): Int = barcodeFormats.indexOf(code) + 1

    /**
     * Event names the analytics forwarder renames, paired by index with [z]: an event named B[i]
     * is forwarded as z[i]. The app renames no event, so both tables are empty and every event
     * keeps its own name.
     */
    @JvmField
    val B: Array<String> = arrayOf()

    /** The names the events of [B] are forwarded under, by the same index. */
    @JvmField
    val z: Array<String> = arrayOf()
}
