/*
 * Routes each LiveData emission to one screen's update logic, chosen by the kind fixed at
 * construction. onChanged casts target to that kind's screen class and value to the payload that
 * kind expects, so an observer registered with a mismatched target, kind or data source fails with
 * a ClassCastException or NullPointerException. Handlers write straight into the screen's view
 * bindings or start activities, and keep no state of their own between calls. Kinds 0 to 6 have
 * their own branches, and any other kind falls through to deep-link handling.
 */
package com.norlabex.mars

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.clj.fastble.data.BleDevice
import com.google.android.material.snackbar.Snackbar
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.auth.VipSource
import com.norlabex.mars.beans.device.DeviceInfo
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.fragments.FragBleDeviceConnect
import com.norlabex.mars.fragments.FragHistoryDetailChart
import com.norlabex.mars.fragments.FragSearchContestProfile
import com.norlabex.mars.fragments.FragUserSignIn
import com.norlabex.mars.fragments.frag_history_detail
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.subactivity.ConnectDeviceActivity
import com.norlabex.mars.subactivity.DeepLinkActivity
import com.norlabex.mars.subactivity.FirmwareUpdateActivity
import com.norlabex.mars.viewmodel.DeeplinkFirmwareUpdate
import com.sandbox.smart.cn.R
import api.ApiResponse
import api.ErrorMessages
import java.util.Date

/**
 * One instance is bound to a single target and kind for its lifetime, and onChanged picks its
 * branch from kind again on every emission.
 */
class ChangeObserver(private val target: Any, private val kind: Int):
    Observer<Any?> {

    /*
     * onchange_kind
     *     0: HomeActivity current user change
     *     1: FragBleDeviceConnect device info update,update voltage info
     *     2: FragHistoryDetailChart heat value change
     *     3: FragSearchContestProfile bluetooth device connect
     *     4: FragUserSignIn show errors
     *     5: frag_history_detail invalidateOptionsMenu
     *     6: ConnectDeviceActivity firmware update
     *     7: DeepLinkActivity deep link check
     */

    override fun onChanged(value: Any?) {
        if (kind == 0) {
            val activity = target as HomeActivity
            val user = value as UserEntity?
            val navViewHeaderBinding = activity.navViewHeaderBinding
            // A null user is treated as ROLE_LV0, so a guest always lands in the no-expiry branch
            // of the group switch below.
            val group = user?.groups ?: Groups.ROLE_LV0
            if (user != null) {
                //登录用户
                activity.binding.menuButton.text = activity.getString(R.string.logout)
                navViewHeaderBinding.nameText.text = user.nickname
                navViewHeaderBinding.nameText.textSize = 17f
                navViewHeaderBinding.roleText.visibility = View.VISIBLE
                navViewHeaderBinding.accountInfoLayout.visibility = View.VISIBLE
                // ROLE_ADMIN gets the normal-user label here, yet the group switch below puts it
                // with the VIP groups and shows its expiry text.
                val role = when (user.groups) {
                    Groups.ROLE_LV1, Groups.ROLE_LV2, Groups.ROLE_ADMIN -> activity.getString(R.string.normal_user_role)
                    Groups.ROLE_VIP1, Groups.ROLE_VIP2, Groups.ROLE_VIP3 -> activity.getString(R.string.vip_user_role)
                    else -> activity.getString(R.string.ROLE_LV0)
                }
                navViewHeaderBinding.roleText.text = role
                navViewHeaderBinding.topDivider.visibility = View.GONE
                navViewHeaderBinding.memberButton.setOnClickListener(HomeClickListener(activity, 1))
                navViewHeaderBinding.teachButton.setOnClickListener(TeachClickListener(activity, 1))
                navViewHeaderBinding.vipButton.setOnClickListener(MultiActionClickListener(0, activity, user))
                // Both branches show teachButton; they differ only in the avatar and in which of
                // memberButton or vipButton is visible.
                if (Groups.isVipMember(user.groups)) {
                    navViewHeaderBinding.avatarImage.setImageResource(R.drawable.ic_img_uservip)
                    navViewHeaderBinding.memberButton.visibility = View.GONE
                    navViewHeaderBinding.vipButton.visibility = View.VISIBLE
                    navViewHeaderBinding.teachButton.visibility = View.VISIBLE
                } else {
                    navViewHeaderBinding.avatarImage.setImageResource(R.drawable.ic_img_usermember)
                    navViewHeaderBinding.vipButton.visibility = View.GONE
                    navViewHeaderBinding.memberButton.visibility = View.VISIBLE
                    navViewHeaderBinding.teachButton.visibility = View.VISIBLE
                }
            } else {
                //未登录用户
                activity.binding.menuButton.text = activity.getString(R.string.login)
                navViewHeaderBinding.nameText.text = activity.getString(R.string.menu_welcome)
                navViewHeaderBinding.nameText.textSize = 24f
                //顶部只有欢迎语
                navViewHeaderBinding.roleText.visibility = View.GONE
                navViewHeaderBinding.avatarImage.setImageResource(R.drawable.img_userguest)
                navViewHeaderBinding.vipInfoLayout.visibility = View.GONE
                navViewHeaderBinding.renewLayout.visibility = View.INVISIBLE
                navViewHeaderBinding.accountInfoLayout.visibility = View.GONE
            }
            // Runs for signed-in users and guests alike, after the header has been set up for
            // either state.
            when (group) {
                Groups.ROLE_LV0, Groups.ROLE_LV1, Groups.ROLE_LV2 -> {
                    //非VIP用户，没有任何提示
                    navViewHeaderBinding.expiryText.visibility = View.GONE
                }

                Groups.ROLE_VIP1, Groups.ROLE_VIP2, Groups.ROLE_VIP3, Groups.ROLE_ADMIN -> {
                    //VIP用户，提示过期信息
                    if (user != null && user.expiryDate != null) {
                        val expiryDate: Date = user.expiryDate ?: Date()
                        // Only the first VIP source picks the wording: a store purchase (Google
                        // Play or App Store) shows the billing-date label, while any other source,
                        // or none, shows the expiry-date label.
                        val vipSource = user.vipSources?.firstOrNull()
                        val dateTip =
                            when (vipSource) {
                                VipSource.GOOGLE_PLAY, VipSource.APP_STORE -> R.string.iap_billing_date
                                else -> R.string.iap_expiry_date
                            }
                        // The label resource gets a trailing %s placeholder, which the next line
                        // fills with the expiry date formatted by Common.dateFormat.
                        val vipInactiveTip = activity.getString(dateTip) + " %s"
                        val tip = String.format(vipInactiveTip, Common.dateFormat.format(expiryDate))
                        navViewHeaderBinding.expiryText.text = tip
                    }
                    navViewHeaderBinding.expiryText.visibility = View.VISIBLE
                }

                else -> {
                    navViewHeaderBinding.expiryText.text = ""
                    navViewHeaderBinding.expiryText.visibility = View.GONE
                }
            }
        } else if (kind == 1) {
            val fragBleDeviceConnect = target as FragBleDeviceConnect
            // A null DeviceInfo returns early and leaves the previous voltage on screen.
            val deviceInfo: DeviceInfo = value as DeviceInfo? ?: return
            fragBleDeviceConnect.binding!!.voltageValue.text = deviceInfo.appUsedVoltage.value
        } else if (kind == 2) {
            //当前温度变化后改变底部温度折线图的值
            var tip: String? = null
            val chart = target as FragHistoryDetailChart
            // The Heat payload must be non-null because the next line dereferences it with !!.
            val heat = value as Heat?
            // 时间坐标
            val timeline = heat!!.timeline?.let { Common.formatTime(it.toInt()) }
            // 温度
            val temperature: Int? = heat.temperature?.toInt()
            // A null temperature leaves the previous tip in place, because tvCrack2Value is only
            // written inside this check.
            if (temperature != null) {
                // In Fahrenheit mode the already-truncated integer is converted, and both formats
                // take the time label and then the temperature.
                if (Common.isCelsius) {
                    tip = chart.getString(R.string.value_format_time_celsius)
                    tip = String.format(tip, timeline, temperature)
                } else {
                    tip = chart.getString(R.string.value_format_time_fahrenheit)
                    tip = String.format(tip, timeline, Common.toFahrenheit(temperature))
                }
                chart.binding!!.tvCrack2Value.text = tip
            }
        } else if (kind == 3) {
            val profile = target as FragSearchContestProfile
            val deviceInfo = value as DeviceInfo?
            if (deviceInfo != null) {
                //连上蓝牙后不显示群组列表
                when (deviceInfo.model) {
                    // The connected model decides which device the view model selects.
                    DeviceModel.R1 -> {
                        profile.viewModel.selectR1Device()
                    }
                    DeviceModel.R2 -> {
                        profile.viewModel.selectR2Device()
                    }
                    DeviceModel.R3 -> {
                        TODO()
                    }
                    DeviceModel.OTHER -> {
                        TODO()
                    }
                }
                // While a device is connected, the group options are hidden and disabled so the
                // model cannot be changed by hand.
                profile.binding!!.groupOptions.visibility = View.GONE
                // The spinner position is one past the model name's index in the device_models
                // array; a name not in the array gives indexOf -1 and therefore position 0.
                profile.binding!!.spinnerA.setSelection(
                    profile.resources.getStringArray(R.array.device_models).toList().indexOf(deviceInfo.model.name) + 1
                )
                profile.binding!!.groupOptions.isEnabled = false
            } else {
                // A null DeviceInfo restores the group options, showing and enabling them again.
                profile.binding!!.groupOptions.visibility = View.VISIBLE
                profile.binding!!.groupOptions.isEnabled = true
            }
        } else if (kind == 4) {
            //显示错误信息
            val fragUserSignIn = target as FragUserSignIn
            // The value must be a non-null Event, otherwise this cast throws.
            val event = value as Event<*>
            // Both field errors are cleared first, so a message from an earlier attempt does not
            // linger.
            fragUserSignIn.emailLayout.error = null
            fragUserSignIn.passwordLayout.error = null
            // Only a non-null response whose status is not 1 is treated as a failure.
            val apiReponse = event.contentIfNotHandled as ApiResponse?
            if (apiReponse != null && apiReponse.status != 1) {
                val tipBuffer = StringBuilder()
                val errors = apiReponse.errorList
                if (errors != null && errors.isNotEmpty()) {
                    // Only the first error in the list decides the message and where it is shown.
                    var errorcode = errors[0].errorCode
                    // Codes 0, 16 and 44 put the message on the email field, code 1 on the
                    // password field, and any other code shows it in a long Snackbar.
                    when(errorcode) {
                        0 -> {
                            tipBuffer.append(fragUserSignIn.resources.getString(R.string.error_code_0))
                            fragUserSignIn.emailLayout.error = tipBuffer
                        }
                        1 -> {
                            tipBuffer.append(fragUserSignIn.resources.getString(R.string.error_code_1))
                            fragUserSignIn.passwordLayout.error = tipBuffer
                        }
                        16 -> {
                            tipBuffer.append(fragUserSignIn.resources.getString(R.string.error_code_16))
                            fragUserSignIn.emailLayout.error = tipBuffer
                        }
                        44 -> {
                            tipBuffer.append(ErrorMessages.apiErrorMessage(errorcode!!, fragUserSignIn.requireContext()))
                            fragUserSignIn.emailLayout.error = tipBuffer
                        }
                        else -> {
                            tipBuffer.append(ErrorMessages.apiErrorMessage(errorcode!!, fragUserSignIn.requireContext()))
                            Snackbar.make(fragUserSignIn.emailInput, tipBuffer.toString(),
                                Snackbar.LENGTH_LONG).show()
                        }
                    }
                }
            }
        } else if (kind == 5) {
            val shared = target as frag_history_detail
            // The flag is stored before the menu is invalidated so that the rebuilt options menu
            // can read the new value.
            val isManualProfile = value as Boolean
            shared.isManualProfile = isManualProfile
            shared.requireActivity().invalidateOptionsMenu()
        }else if(kind == 6){
            val connectDeviceActivity = target as ConnectDeviceActivity
            // Only an explicit true starts the update; false or null does nothing.
            val result = value as Boolean?
            if(result==true){
                val device: BleDevice? = connectDeviceActivity.bleDevice
                // If the activity holds no BLE device, no update screen opens.
                if (device!=null){
                    val mac = device.mac
                    //检查固件升级
                    val intent = Intent(connectDeviceActivity, FirmwareUpdateActivity::class.java)
                    // The MAC goes into a nested Bundle under EXTRA_BUNDLE rather than directly
                    // onto the intent, so the receiver has to unpack that bundle first.
                    val extras = Bundle()
                    extras.putString(Common.KEY_MAC, mac)
                    intent.putExtra(Common.EXTRA_BUNDLE, extras)
                    // The result comes back to ConnectDeviceActivity's onActivityResult under
                    // request code 679.
                    connectDeviceActivity.startActivityForResult(intent, 679)
                }
            }
        }else{
            // Kind 7 and every other kind not handled above land here.
            val deepLinkActivity = target as DeepLinkActivity
            val event = value as Event<*>
            // Navigation happens only when the event yields a non-null DeeplinkFirmwareUpdate.
            val deeplinkFirmwareUpdate = event.contentIfNotHandled as DeeplinkFirmwareUpdate?
            if (deeplinkFirmwareUpdate!=null){
                val firmwareVersion: String? = deeplinkFirmwareUpdate.firmware

                if (firmwareVersion == null) {
                    // 如果deeplink中的firmwareVersion为空，打开首页
                    deepLinkActivity.startActivity(Intent(deepLinkActivity, HomeActivity::class.java))
                } else {
                    // 如果deeplink中的firmwareVersion不为空，连接指定版本firmware
                    val apptWithFwIntent = Intent(deepLinkActivity, ConnectDeviceActivity::class.java)
                    // The version travels as a plain string extra directly on the intent, unlike
                    // the bundled MAC of kind 6.
                    apptWithFwIntent.putExtra("deeplinkFirmwareVersion", firmwareVersion)
                    deepLinkActivity.startActivity(apptWithFwIntent)
                }
            }
        }
    }
}
