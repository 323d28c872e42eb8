/*
 * Reacts to device status updates by opening a warning dialog when the session's device model
 * reports that its tunnel or its inside needs cleaning. The fragment's connectingDialog and the
 * view model's pending flag are shared state, and they keep a dialog from opening over another
 * one.
 */
package com.norlabex.mars.fragments

import com.google.gson.Gson
import com.norlabex.mars.fragments.dialog.ClearDeviceWarningDialog
import roasterinfo.DeviceRawInfo
import session.SessionManager

internal class FragBleDeviceConnectInitListener4(private val fragment: FragBleDeviceConnect) :
    (DeviceRawInfo?) -> Unit {
    override fun invoke(status: DeviceRawInfo?) {
        if (status != null) {
            Gson().toJson(status)
            // With no device info or no model in the session, the update is ignored.
            val model = SessionManager.getInstance().deviceInfo.value?.model
            model?.let {
                val clearTunnel = status.isDeviceTunnelNeedClean(it)
                val clearInside = status.isDeviceInsideNeedClean(it)
                // Skipped while the current connecting dialog is on screen or while pending is
                // already true.
                if ((clearTunnel || clearInside) && !(fragment.connectingDialog?.dialog?.isShowing == true) && !fragment.viewModel.pending) {
                    val statusString = status.get_rawValue()
                    // Defaults to false when connectedLive holds no value yet.
                    val meta0NeedToWrite = fragment.viewModel.connectedLive.value ?: false
                    val dialog = ClearDeviceWarningDialog(
                        clearInside,
                        clearTunnel,
                        model,
                        statusString,
                        meta0NeedToWrite
                    )
                    // Stored so that later updates can see that this dialog is showing.
                    fragment.connectingDialog = dialog
                    dialog.show(fragment.childFragmentManager, "f_device_connected")
                    // Once set, later status updates open no more dialogs until pending is
                    // cleared.
                    fragment.viewModel.pending = true
                }
            }
        }
    }
}
