/*
 * Applies LiveData changes to several screens through one Observer type, choosing the behaviour by
 * the numeric kind. Each kind pairs one target type with one value type and casts both, so a wrong
 * pairing throws ClassCastException on the first change. Kinds 0 to 5 have their own branch, and
 * every other kind falls through to the WebViewActivity branch.
 */
package com.norlabex.mars.fragments

import android.view.WindowManager
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.fragments.dialog.BleDeviceScanDialog
import com.norlabex.mars.fragments.dialog.ProfileFinishDialog
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.subactivity.AccountActivity
import com.norlabex.mars.subactivity.NewProfileCreateActivity
import com.norlabex.mars.subactivity.WebViewActivity
import com.sandbox.smart.cn.R
import com.norlabex.mars.persistence.entity.LocalProfile

class DispatchObserver(val target: Any, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            // Kind 0 turns a Heat point into the first-crack label. For example, temperature 200.6
            // becomes 200 and is shown as is in Celsius mode, or as Common.toFahrenheit(200)
            // otherwise. A null temperature leaves the label unchanged.
            0 -> with(target as FragHistoryDetailChart) {
                with(value as Heat) {
                    var text: String? = null
                    val time = timeline?.toInt()?.let { Common.formatTime(it) }
                    val temperature = temperature?.toInt()
                    if (temperature != null) {
                        text = if (Common.isCelsius) getString(
                            R.string.value_format_time_celsius
                        ).format(time, temperature.toInt()) else getString(
                            R.string.value_format_time_fahrenheit
                        ).format(time, Common.toFahrenheit(temperature.toInt()))
                    }
                    text?.let { binding!!.tvCrack1Value.text = it }
                }
            }
            // Kind 1: value is the loading flag. The soft keyboard is hidden after every change,
            // and activity!! throws if the fragment is detached.
            1 -> with(target as FragUserSignIn) {
                setLoading(value as Boolean)
                activity!!.window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                )
            }
            // Kind 2: a null value or no selected device does nothing. True reports the device's
            // MAC through onAddressChanged before onDeviceSelected, while false calls only
            // onDeviceSelected.
            2 -> with(target as BleDeviceScanDialog) {
                with(value as Boolean?) {
                    this?.let {
                        selectedDevice?.let { device ->
                            with(callback) {
                                if (it) {
                                    onAddressChanged(device.mac)
                                }
                                onDeviceSelected(device)
                            }
                        }
                    }
                }
            }
            // Kind 3: stores the nullable flag in menuEnabled and invalidates the options menu so
            // that the menu is rebuilt with it.
            3 -> with(target as frag_history_detail) {
                with(value as Boolean?) {
                    menuEnabled = this
                    requireActivity().invalidateOptionsMenu()
                }
            }
            // Kind 4 ignores the value and only refreshes the title.
            4 -> with(target as AccountActivity) {
                updateTitle()
            }
            // Kind 5: value must be a LocalProfile. It is shown in a success dialog under the tag
            // "g0".
            5 -> with(target as NewProfileCreateActivity) {
                value as LocalProfile
                Gson().toJson(value)
                value.uid
                val profile = value
                val dialog = ProfileFinishDialog(
                    getString(R.string.create_success), getString(R.string.create_success_info),
                    profile
                )
                dialog.show(supportFragmentManager, "g0")
            }
            else -> with(target as WebViewActivity) {
                // Reached for any kind outside 0 to 5. The value is cast to a nullable UserEntity
                // and stored.
                user = value as UserEntity?
            }
        }
    }
}
