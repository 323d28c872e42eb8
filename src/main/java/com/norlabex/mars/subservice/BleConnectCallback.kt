/*
 * Reacts to connection events for one roaster connection attempt made through the FastBle library,
 * and keeps SubsvrBle's shared state in step with them. A failed attempt broadcasts command 17 and
 * drops the MAC from the service's pendingMacs set. A success records the MAC in lastMac, the
 * session and MARS_PREF, then broadcasts a CONNECTED Device to the activities and clears the
 * pending entry. It then queues five messages on the service's bleHandler: one 3000 write setup,
 * three 1000 reads whose inner codes 1001, 1004 and 1003 are what BleNotifyCallback switches on,
 * and one 2000 command write. A disconnect clears the session and lastMac and broadcasts command
 * 14.
 */
package com.norlabex.mars.subservice

import android.content.Context
import android.content.Intent
import android.os.BaseBundle
import android.os.Bundle
import android.os.Message
import com.clj.fastble.callback.BleGattCallback as ConnectCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.ble.BleUuids
import com.norlabex.mars.beans.ConnectionInfo
import com.norlabex.mars.beans.Device
import com.norlabex.mars.beans.RealtekData
import session.SessionManager
import java.util.Locale

/**
 * macAddress is the address given when the attempt was made; onConnectSuccess uses it for the
 * fallback name and the event bundle, while every other step uses the device's own mac.
 */
class BleConnectCallback(val bleService: SubsvrBle, val macAddress: String) :
    ConnectCallback() {
    override fun onConnectFail(device: BleDevice, e: BleException) {
        val macAddress = device.mac
        bleService.sendCommandBroadcast(17, macAddress)
        // pendingMacs is keyed by the upper-cased MAC, so "a1:b2" and "A1:B2" are the same entry;
        // the success path builds the same key again.
        val macAddressKey = device.mac.uppercase(Locale.getDefault())
        if (bleService.pendingMacs.contains(macAddressKey)) {
            bleService.pendingMacs.remove(macAddressKey)
        }
        val message = e.description
        val bundle: BaseBundle = Bundle()
        bundle.putString("roaster_mac", macAddressKey)
        bundle.putString("sbs_event_type", "onConnectFail")
    }

    override fun onConnectSuccess(device: BleDevice) {
        val macAddress = device.mac
        // lastMac is set before any setup message is queued; onDisConnected sets it back to null.
        bleService.lastMac = macAddress
        val sessionManager = SessionManager.getInstance()
        Gson().toJson(device)
        // postValue hands the device to the session's LiveData from this callback's thread, and
        // observers receive it later on the main thread.
        sessionManager.connectedDevice.postValue(device)
        if (device.mac != null) {
            // LAST_DEVICE_MAC holds the most recently connected roaster; onDisConnected writes the
            // separate PREVIOUS_BLE_MAC key.
            val sharedPreferences = bleService.getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE)
            sharedPreferences.edit().putString("LAST_DEVICE_MAC", device.mac).apply()
        }
        // With no reported name, this falls back to "macAddress:" followed by the constructor's
        // address; Locale.US keeps that text the same in every locale.
        val message1 = if (device.name == null)
            String.format(Locale.US, "macAddress:%s", this.macAddress)
        else
            device.name
        val bundle: BaseBundle = Bundle()
        bundle.putString("roaster_mac", this.macAddress)
        bundle.putString("sbs_event_type", "onConnectSuccess")

        // Tell the activities that the roaster is connected
        val connectedDevice = Device()
        connectedDevice.set_szName(device.name)
        connectedDevice.get_oDevDetails().set_szMac(device.mac)
        connectedDevice.set_oState(ConnectionInfo.STATE.CONNECTED)
        // The action string, trailing space included, equals the one SubsvrDB's receiver
        // registers; COMMAND 13 with DEVICEINDEX 0 carries the Device as a Serializable inside the
        // DATA bundle.
        val intent = Intent("com.norlabex.mars.intent.action.ACTIVITYDATA ")
        val data = Bundle()
        data.putInt("COMMAND", 13)
        data.putInt("DEVICEINDEX", 0)
        data.putSerializable("DEVICE", connectedDevice)
        intent.putExtra("DATA", data)
        bleService.sendBroadcast(intent)

        val macAddressKey = device.mac.uppercase(Locale.getDefault())
        // The entry is removed only here or on failure, so an attempt stays pending until one of
        // those two outcomes arrives.
        if (bleService.pendingMacs.contains(macAddressKey)) {
            bleService.pendingMacs.remove(macAddressKey)
        }
        // Without a bleHandler no setup message is sent, but the signal timer below is still
        // scheduled.
        val bleHandler = bleService.bleHandler
        if (bleHandler != null) {
            val bleServiceUuid = BleUuids.serviceUuid
            // Messages sent back to back with sendMessage reach the handler in the order they were
            // sent, so the write setup comes first and the status command last.
            bleHandler.sendMessage(
                Message.obtain(
                    bleHandler,
                    3000,
                    SubsvrBle.PostAction(
                        3001,
                        device,
                        bleServiceUuid.toString(),
                        BleUuids.writeUuid.toString(),
                        null
                    )
                )
            )
            // The three reads pass the notify UUID as their service and name one characteristic
            // each; BleNotifyCallback tags each result by its inner code, 1001, 1004 or 1003.
            val notifyUuid = BleUuids.notifyUuid
            bleHandler.sendMessage(
                Message.obtain(
                    bleHandler,
                    1000,
                    SubsvrBle.PostAction(
                        1001,
                        device,
                        notifyUuid.toString(),
                        "00002a26-0000-1000-8000-00805f9b34fb",
                        null
                    )
                )
            )
            bleHandler.sendMessage(
                Message.obtain(
                    bleHandler,
                    1000,
                    SubsvrBle.PostAction(
                        1004,
                        device,
                        notifyUuid.toString(),
                        "00002a27-0000-1000-8000-00805f9b34fb",
                        null
                    )
                )
            )
            bleHandler.sendMessage(
                Message.obtain(
                    bleHandler,
                    1000,
                    SubsvrBle.PostAction(
                        1003,
                        device,
                        notifyUuid.toString(),
                        "00002a25-0000-1000-8000-00805f9b34fb",
                        null
                    )
                )
            )
            // Common formats the HSTATUS command and turns it into bytes, which are then written
            // to the command characteristic of the main service.
            val command = RealtekData.GTMARS.HSTATUS._sendcmd
            bleHandler.sendMessage(
                Message.obtain(
                    bleHandler,
                    2000,
                    SubsvrBle.PostAction(
                        2001,
                        device,
                        bleServiceUuid.toString(),
                        BleUuids.commandUuid.toString(),
                        Common.toByteArray(Common.formatCommand(command))
                    )
                )
            )
        }

        val signalHandler = bleService.signalHandler
        // Message 1999 reaches signalHandler 5000 ms after the connection, whether or not the
        // queued setup has finished; with no signalHandler, nothing is scheduled.
        signalHandler?.sendEmptyMessageDelayed(1999, 5000L)

    }

    override fun onDisConnected(active: Boolean, device: BleDevice) {
        // Only a known MAC is stored as PREVIOUS_BLE_MAC, and only that case resets the
        // deviceCleanValueFromServer flag in Common.apiStates to false.
        if (device.mac != null) {
            bleService.getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE).edit()
                .putString("PREVIOUS_BLE_MAC", device.mac).apply()
            Common.apiStates[Common.Api.deviceCleanValueFromServer] = false
        }
        // The session and lastMac are cleared before command 14 goes out.
        SessionManager.getInstance().removeDevice(device.mac)
        bleService.lastMac = null

        bleService.sendCommandBroadcast(14, device.mac)
        val macAddress = device.mac
        val state = String.format("isActiveDisConnected? %s", if (active) "true" else "false")
        val bundle: BaseBundle = Bundle()
        bundle.putString("roaster_mac", macAddress)
        bundle.putString("sbs_event_type", "onDisConnected")
    }

    /**
     * No state changes when an attempt starts; pendingMacs is touched only on success or failure.
     */
    override fun onStartConnect() {
    }

}
