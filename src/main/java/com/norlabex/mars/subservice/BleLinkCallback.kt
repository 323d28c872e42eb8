/*
 * Handles the result of an RSSI read for one connection. Both outcomes free the SubsvrBle busy
 * flag. On success the reading goes out as an ACTIVITYDATA broadcast and is also posted to the
 * session's rssi LiveData.
 */
package com.norlabex.mars.subservice

import android.content.Intent
import android.os.BaseBundle
import android.os.Bundle
import com.clj.fastble.callback.BleRssiCallback as RssiCallback
import session.SessionManager

class BleLinkCallback(val ble: SubsvrBle, val connection: SubsvrBle.PostAction) :
    RssiCallback() {

    /**
     * On failure or timeout the busy flag is released and 999 is posted in place of a reading.
     */
    override fun onRssiFailure() {
        val msg = connection.msg
        SubsvrBle.releaseBusy(ble)
        SessionManager.getInstance().rssi.postValue(999)
    }

    override fun onRssiSuccess(rssi: Int) {
        SubsvrBle.releaseBusy(ble)
        // Readings of -70 dBm or weaker enter this branch, so -75 does and -69 does not.
        if (rssi <= -70) {
            val mac = connection.device.mac
            val e = String.format("%d", rssi)
            val params: BaseBundle = Bundle()
            params.putString("roaster_mac", mac)
            params.putString("sbs_event_type", "Rssi")
        }

        val mac0 = connection.device.mac

        val intent = Intent("com.norlabex.mars.intent.action.ACTIVITYDATA ")
        val bundle = Bundle()
        // COMMAND 2 tags this broadcast as an RSSI reading; the notify callback sends 5 for
        // notification data.
        bundle.putInt("COMMAND", 2)
        bundle.putInt("DEVICEINDEX", 0)
        bundle.putInt("VALUE", rssi)
        bundle.putString("DEVICE", mac0)
        intent.putExtra("DATA", bundle)
        ble.sendBroadcast(intent)
        // postValue may be called from a non-main thread, and observers get the value later on the
        // main thread.
        SessionManager.getInstance().rssi.postValue(rssi)
    }
}
