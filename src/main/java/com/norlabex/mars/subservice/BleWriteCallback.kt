/*
 * Handles the outcome of one write queued as a PostAction: success and failure both call
 * SubsvrBle.releaseBusy, and a failure also logs the action's msg code with the error text, for
 * example "2001 onWriteFailure " followed by the description.
 */
package com.norlabex.mars.subservice

import android.os.BaseBundle
import android.os.Bundle

import com.clj.fastble.callback.BleWriteCallback as WriteCallback
import com.clj.fastble.exception.BleException

class BleWriteCallback(val bleService: SubsvrBle, val target: SubsvrBle.PostAction) :
    WriteCallback() {
    override fun onWriteFailure(e: BleException) {
        SubsvrBle.releaseBusy(bleService)
        val mac = target.device.mac
        val description = e.description
        val bundle: BaseBundle = Bundle()
        bundle.putString("roaster_mac", mac)
        bundle.putString("sbs_event_type", "onWriteFailure")
        bleService.logger.logDebug(target.msg.toString() + " onWriteFailure " + e.description)
    }

    override fun onWriteSuccess(bytes: ByteArray?) {
        SubsvrBle.releaseBusy(bleService)
    }
}
