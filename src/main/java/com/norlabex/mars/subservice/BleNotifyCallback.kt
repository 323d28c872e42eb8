/*
 * Receives the result of one characteristic read queued by BleConnectCallback and passes it as
 * text to SubsvrBle.broadcastResult, along with the PostAction that asked for it.
 * SubsvrBle.releaseBusy is called first on both outcomes, before any decoding.
 */
package com.norlabex.mars.subservice

import android.os.BaseBundle
import android.os.Bundle

import com.clj.fastble.callback.BleReadCallback as ReadCallback
import com.clj.fastble.exception.BleException

import java.io.UnsupportedEncodingException

class BleNotifyCallback(val bleService: SubsvrBle,
    val target: SubsvrBle.PostAction) : ReadCallback() {
    override fun onReadFailure(e: BleException) {
        SubsvrBle.releaseBusy(bleService)
    }

    override fun onReadSuccess(bytes: ByteArray?) {
        val target = target
        val bleService = bleService
        SubsvrBle.releaseBusy(bleService)
        // Null or empty data ends here: busy is released, but no result is broadcast.
        if (bytes != null && bytes.isNotEmpty()) {

            try {
                // The bytes are decoded as UTF-8 and every character at or below a space is
                // trimmed from both ends, so the bytes of "  1.0\r\n" become "1.0".
                val log = String(bytes, charset("UTF-8")).trim { it <= ' ' }
                // Codes other than 1001, 1004 and 1003 still reach broadcastResult below, with no
                // tag bundle built.
                when (target.msg) {
                    1001 -> {
                        val bundle: BaseBundle = Bundle()
                        bundle.putString("roaster_mac", target.device.mac)
                        bundle.putString("sbs_event_type", "2A26")
                    }
                    1004 -> {
                        val bundle: BaseBundle = Bundle()
                        bundle.putString("roaster_mac", target.device.mac)
                        bundle.putString("sbs_event_type", "2A27")
                    }
                    1003 -> {
                        val bundle: BaseBundle = Bundle()
                        bundle.putString("roaster_mac", target.device.mac)
                        bundle.putString("sbs_event_type", "2A25")
                    }
                    else -> {
                    }
                }
                SubsvrBle.broadcastResult(bleService, target.device.mac, target, log)
            } catch (ignored: UnsupportedEncodingException) {
                ignored.printStackTrace()
            }

        }
    }
}
