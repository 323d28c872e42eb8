/*
 * Hex-encodes each notified payload, parses it as RealtekData and dispatches on its command. Event
 * and heat-info commands assemble event fields. METADATA0 and INCODE replies either start
 * readMetadata(0) or store the session's current roast. Every non-empty payload, whatever its
 * command, then goes out as an ACTIVITYDATA broadcast with COMMAND 5 and the parsed object as
 * VALUE. Busy is released only by the two subscribe-outcome callbacks, never per notification.
 */
package com.norlabex.mars.subservice

import android.content.Intent
import android.os.BaseBundle
import android.os.Bundle
import com.clj.fastble.callback.BleNotifyCallback as NotifyCallback
import com.norlabex.mars.Common
import com.norlabex.mars.beans.DetailHeatInfo
import com.norlabex.mars.beans.RealtekData
import com.norlabex.mars.beans.RealtekData.GTMARS
import roasterinfo.DeviceRawInfo
import session.SessionManager

/**
 * Turns BLE notifications for one connection into app broadcasts, and frees the busy flag of the
 * SubsvrBle once turning notification on succeeds or fails.
 */
class BleNotifyCallback2(val ble: SubsvrBle, val connection: SubsvrBle.PostAction) :
    NotifyCallback() {
    override fun onNotifySuccess() {
        SubsvrBle.releaseBusy(ble)
        val msg = connection.msg
    }

    override fun onNotifyFailure() {
        val msg = connection.msg
        SubsvrBle.releaseBusy(ble)
    }

    override fun onCharacteristicChanged(bs: ByteArray?) {
        // Null or empty payloads are dropped before any parsing, dispatch or broadcast.
        if (bs == null || bs.isEmpty()) return
        // Hex-encode the notification payload
        val hexDigits = "0123456789ABCDEF".toCharArray()
        // Each byte becomes two characters, high nibble first.
        val hexChars = CharArray(bs.size * 2)
        for (i in bs.indices) {
            // Masking with 0xff maps negative signed bytes into 0..255, so both nibble indexes
            // stay within 0..15.
            val v = bs[i].toInt() and 0xff
            // Example: byte -91 masks to 165, so 165 ushr 4 = 10 gives 'A' and 165 and 0xf = 5
            // gives '5', producing "A5".
            hexChars[i * 2] = hexDigits[v ushr 4]
            hexChars[i * 2 + 1] = hexDigits[v and 0xf]
        }
        val rawdata = String(hexChars)
        val info = GTMARS.getInfo(rawdata)
        val realtek = RealtekData(rawdata)
        // A null command skips the dispatch but still reaches the broadcast below.
        if (realtek.get_cmd() != null) when (realtek.get_cmd()) {
            GTMARS.WARM_UP_1, GTMARS.WARM_UP_2, GTMARS.PREHEAT_START, GTMARS.PREHEAT_END, GTMARS.ROAST_BEAN_START, GTMARS.COOLING, GTMARS.HSTOP, GTMARS.H5END_BY_H5, GTMARS.H5END_BY_H4_CASE1, GTMARS.H5END_BY_H4_CASE2, GTMARS.H5END_BY_H4_CASE3, GTMARS.H5END_BY_H2_CASE1, GTMARS.H5END_BY_H2_CASE2, GTMARS.H5END_BY_HS_CASE1, GTMARS.H5END_BY_HS_CASE2, GTMARS.H5END_BY_FORCE_ROLL, GTMARS.H5END_BY_SDON, GTMARS.H5END_BY_OTHER, GTMARS.HEATPART0, GTMARS.HEATPART1, GTMARS.HEATPART2, GTMARS.HEATPART3, GTMARS.HEATPART4, GTMARS.FANPART0, GTMARS.FANPART1, GTMARS.FANPART2, GTMARS.FANPART3, GTMARS.FANPART4, GTMARS.DRUMPART0, GTMARS.DRUMPART1, GTMARS.DRUMPART2, GTMARS.DRUMPART3, GTMARS.DRUMPART4, GTMARS.EXTRATIME, GTMARS.T1ERR, GTMARS.T2ERR, GTMARS.T5ERR, GTMARS.SINGELHEAT, GTMARS.FANSPEED, GTMARS.DRUMSPEED, GTMARS.DOORANGLE, GTMARS.CRACK1, GTMARS.COOLINGTIME, GTMARS.SAFEDOORS_ON, GTMARS.SAFEDOOR1_ON, GTMARS.SAFEDOOR1_OFF, GTMARS.SAFEDOOR1_H5ON, GTMARS.SAFEDOOR2_ON, GTMARS.SAFEDOOR2_OFF -> {
                val id = connection.device.mac
                val e = realtek.get_cmd()._notifyheader
                val bundle: BaseBundle = Bundle()
                bundle.putString("roaster_mac", id)
                bundle.putString("sbs_event_type", "Notify")
            }
            GTMARS.WARM_UP_1_INFO, GTMARS.WARM_UP_2_INFO -> {
                val id = connection.device.mac
                // Timeline and temperature are truncated with toInt() to fit the %d slots.
                val elapse = realtek.get_heatinfo().getTimeline()
                val b = realtek.get_heatinfo().getTemperature()
                val e = String.format(
                    "%s: %d/%d",
                    realtek.get_cmd()._notifyheader,
                    elapse.toInt(),
                    b.toInt()
                )
                val bundle: BaseBundle = Bundle()
                bundle.putString("roaster_mac", id)
                bundle.putString("sbs_event_type", "Notify")
            }
            GTMARS.PREHEATINFO, GTMARS.HEATINFO, GTMARS.COOLPROCESSINFO -> {
                // These commands are parsed again from rawdata as a DetailHeatInfo, which also
                // supplies voltage, RT3 temperature and heat control.
                val t = DetailHeatInfo.newInstanceFromRawdata(rawdata)
                val id = connection.device.mac
                val elapse = t.getTimeline()
                val b = t.getTemperature()
                val e = t.getRealtimeVoltage()
                val p = t.getRt3Temperature()
                val q = t.getRealHeatControl()
                val eventParamString = String.format(
                    "%s: %d/%d/%d/%d/%d",
                    realtek.get_cmd()._notifyheader,
                    elapse.toInt(),
                    b.toInt(), e, p, q
                )
                val bundle: BaseBundle = Bundle()
                bundle.putString("roaster_mac", id)
                bundle.putString("sbs_event_type", "Notify")
            }
            GTMARS.METADATA0 -> {
                val v = Common.decodeHex(realtek.get_rawdata())
                // Only the exact decoded text "M0OK" starts readMetadata(0); any other text is
                // the slot's value, kept as the session's DeviceRawInfo.
                if (v == "M0OK") ble.readMetadata(0) else SessionManager.getInstance().setCurrentRoast(DeviceRawInfo(v))
            }
            GTMARS.INCODE -> {
                val v = Common.decodeHex(realtek.get_rawdata())
                // An INCODE reply starts readMetadata(0) only if it decodes to exactly "ICOK"; any
                // other text is ignored.
                if (v == "ICOK") ble.readMetadata(0)
            }
            else -> {}
        }
        // Reached for every non-empty payload, including commands that fall to the else branch.
        val mac = connection.device.mac
        val intent = Intent("com.norlabex.mars.intent.action.ACTIVITYDATA ")
        val bundle = Bundle()
        // The whole RealtekData object travels as a Serializable under VALUE.
        bundle.putSerializable("VALUE", realtek)
        bundle.putInt("COMMAND", 5)
        bundle.putInt("DEVICEINDEX", 0)
        // The MAC is stored under DEVICEMAC here, whereas the RSSI broadcast uses the key DEVICE.
        bundle.putString("DEVICEMAC", mac)
        intent.putExtra("DATA", bundle)
        ble.sendBroadcast(intent)
    }
}
