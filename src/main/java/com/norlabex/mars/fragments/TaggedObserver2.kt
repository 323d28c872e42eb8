/*
 * A single Observer whose target and behaviour are both chosen by kind. On each change it casts
 * target to the matching screen. Kind 0 shows BLE signal strength on FragBleDeviceConnect, and
 * kind 1 shows a chart point's time and temperature on FragHistoryDetailChart. Kind 2 stores a
 * scanned device in BleDeviceScanDialog and hides its progress bars, while kind 3 records the
 * advance-profile flag on frag_history_detail and rebuilds the options menu. Kind 4 forwards a
 * device to ConnectDeviceActivity.onDeviceUpdate, and any other kind routes a deep-link event on
 * DeepLinkActivity.
 */
package com.norlabex.mars.fragments

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.clj.fastble.data.BleDevice
import com.norlabex.mars.Common
import com.norlabex.mars.HomeActivity
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.fragments.dialog.BleDeviceScanDialog
import com.norlabex.mars.subactivity.ConnectDeviceActivity
import com.norlabex.mars.subactivity.DeepLinkActivity
import com.norlabex.mars.viewmodel.DeeplinkIncodePath
import com.sandbox.smart.cn.R

/**
 * target is typed Any, so pairing kind with the wrong target or value type throws
 * ClassCastException.
 */
class TaggedObserver2(private val target: Any,private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // A null RSSI leaves the signal label unchanged.
                val rssi = value as Int?
                if (rssi != null) {
                    (target as FragBleDeviceConnect).binding!!.signalText.text =
                        target.getString(R.string.ble_signal).format(rssi)
                }
            }

            1 -> {
                val heat: Heat = value as Heat
                // A missing timeline passes a null time into the format. A missing temperature
                // leaves the label untouched.
                val time = if (heat.timeline != null)
                    Common.formatTime(heat.timeline!!.toInt())
                else null
                if (heat.temperature != null) {
                    // Common.isCelsius picks the Celsius format with the raw value; otherwise the
                    // value goes through Common.toFahrenheit into the Fahrenheit format.
                    val temp = heat.temperature!!.toInt()
                    (target as FragHistoryDetailChart).binding!!.tvYellowPoint.text = if (Common.isCelsius)
                        (target as FragHistoryDetailChart).getString(R.string.value_format_time_celsius).format(
                            time,
                            temp
                        )
                    else
                        (target as FragHistoryDetailChart).getString(R.string.value_format_time_fahrenheit)
                            .format(
                                time,
                                Common.toFahrenheit(temp)
                            )
                }
            }

            2 -> {
                // A null device leaves the dialog's bars and selection unchanged.
                val bleDevice = value as BleDevice?
                if (bleDevice != null) {
                    bleDevice.name
                    bleDevice.mac
                    (target as BleDeviceScanDialog).binding!!.progressBarB.visibility = View.GONE
                    (target).binding!!.progressBarA.visibility = View.GONE
                    (target).selectedDevice = bleDevice
                }
            }

            // The value is cast to a non-null Boolean, so null throws. invalidateOptionsMenu makes
            // the activity recreate its options menu, so menu items drawn from isAdvanceProfile
            // pick up the new flag.
            3 -> {
                (target as frag_history_detail).isAdvanceProfile = value as Boolean
                (target).requireActivity().invalidateOptionsMenu()
            }

            // The value is cast to a non-null BleDevice, so a null emission throws here.
            4 -> ConnectDeviceActivity.onDeviceUpdate((target as ConnectDeviceActivity),value as BleDevice)
            else -> {
                val event = value as Event<DeeplinkIncodePath>
                // A null content does nothing, so no activity is started.
                val wifiPathText = event.contentIfNotHandled
                if (wifiPathText != null) {
                    // ConnectDeviceActivity opens only when both path1 and path2 are non-null, and
                    // receives them as extras. If either is null, HomeActivity opens instead.
                    val incodePath1 = wifiPathText.path1
                    if (incodePath1 != null) {
                        val incodePath2 = wifiPathText.path2
                        if (incodePath2 != null) {
                            val intent = Intent(
                                (target as DeepLinkActivity),
                                ConnectDeviceActivity::class.java
                            )
                            intent.putExtra("updateincodepath1", incodePath1)
                            intent.putExtra("updateincodepath2", incodePath2)
                            target.startActivity(intent)
                        } else {
                            (target as DeepLinkActivity).startActivity(Intent(target, HomeActivity::class.java))
                        }
                    } else {
                        (target as DeepLinkActivity).startActivity(Intent(target, HomeActivity::class.java))
                    }
                }
            }
        }
    }

}
