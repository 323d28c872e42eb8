/*
 * Reacts to device state on the roast screen. With kind 0 it takes raw device info and opens a
 * cleaning warning dialog when the tunnel or inside needs cleaning, or otherwise checks the device
 * model against the profile. It then subscribes to clear-notice updates once per view lifecycle.
 * Any other kind takes device info and stores its model in the current profile before saving it.
 */
package com.norlabex.mars.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.norlabex.mars.beans.device.DeviceInfo
import com.norlabex.mars.fragments.dialog.ClearDeviceWarningDialog
import roasterinfo.DeviceRawInfo
import session.SessionManager as DeviceManager
import java.util.Objects

class RoastStateObserver(
    val roast: FragRoast,
    val kind: Int
) : Observer<Any?> {

    /**
     * Remembers which view lifecycle owner is already subscribed, so repeated changes add no
     * duplicate observers while a recreated view still gets one.
     */
    private var clearNoticeOwner: LifecycleOwner? = null

    override fun onChanged(value: Any?) {
        when (kind) {
            0    -> {
                (value as DeviceRawInfo?)?.let { deviceInfoRaw ->
                    // serialized form is computed but not used
                    Gson().toJson(deviceInfoRaw)
                    // Nothing below runs unless the session already holds a device model, since
                    // both cleaning checks need it.
                    DeviceManager.getInstance().deviceInfo.value?.model?.let {

                        val tunnelNeedClean = deviceInfoRaw.isDeviceTunnelNeedClean(it)
                        val insideNeedClean = deviceInfoRaw.isDeviceInsideNeedClean(it)

                        // cleanNotice is reset on every update before the checks decide whether to
                        // warn.
                        roast.viewModel.cleanNotice.value = false
                        if (tunnelNeedClean || insideNeedClean) {

                            // A null dialog counts as not showing, so only one warning dialog is
                            // opened at a time while updates keep arriving.
                            if (roast.controlSettingDialog?.dialog?.isShowing != true) {
                                roast.controlSettingDialog = ClearDeviceWarningDialog(
                                    insideNeedClean,
                                    tunnelNeedClean,
                                    it,
                                    deviceInfoRaw._rawValue,
                                    roast.viewModel.isMeta0NeedToWrite.value
                                        ?: false
                                ).also { sh -> sh.dismissCallback = ObservableClearNoticeAction(roast) }
                                roast.controlSettingDialog?.apply {
                                    lowBeanMode = true
                                    show(roast.childFragmentManager, "f_profile_setting")
                                }
                            }
                        } else {
                            // start checking
                            roast.checkDeviceModelAndProfileModeIsSame()
                        }
                    }
                }

                // This runs even for a null value, and reading viewLifecycleOwner throws if the
                // fragment has no view.
                val owner = roast.viewLifecycleOwner
                if (owner !== clearNoticeOwner) {
                    clearNoticeOwner = owner
                    // The callback casts each emitted value to Int, so a null or non-Int value
                    // throws.
                    roast.viewModel.clearNoticeLiveData.observe(owner, IndexedObserver(13) { ObservableClearNoticeTextUpdater(roast)(it as Int) })
                }
            }
            else ->                     // refresh device model information
                (value as DeviceInfo?)?.let {
                    roast.viewModel.updateDeviceModel(it.model)
                    val viewModel = roast.viewModel
                    viewModel.currentProfile.deviceModel = it.model
                    // string form is computed but not used
                    Objects.toString(viewModel.currentProfile.deviceModel)
                    viewModel.save()
                }
        }
    }
}
