/*
 * Serves as one LiveData observer for many screens. The kind given at construction picks a branch
 * in onChanged, and that branch casts both the stored target and the emitted value to the types it
 * expects. The target and kind must match when the observer is built, because a wrong pairing
 * fails with a ClassCastException on the first emission. Kinds 5, 7 and 9 read
 * Event.contentIfNotHandled, and any kind above 9 or below 0 treats the target as SubsvrDB.
 */
package com.norlabex.mars.fragments

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Observer
import api.ApiResponse
import api.ErrorMessages
import api.ResponseEvent
import com.norlabex.mars.Common
import com.norlabex.mars.HomeActivity
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.device.DeviceInfo
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.observable.ResponseFromDeepLink
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.fragments.dialog.ChangePwdDialog
import com.norlabex.mars.fragments.dialog.LoginNoticeDialog
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.subactivity.DeepLinkActivity
import com.norlabex.mars.subactivity.SplashActivity
import com.norlabex.mars.subservice.SubsvrDB
import com.sandbox.smart.cn.R
import com.norlabex.mars.persistence.entity.RoastRecord
import java.util.Objects

class TaggedObserver(
        private val target: Any,
        private val kind: Int,
    ): Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            // FragBleDeviceConnect
            0 -> {
                // The firmware text; null (the roaster was lost) leaves the text as it is.
                value as String? ?: return
                val target = this.target as FragBleDeviceConnect
                target.binding!!.statusText.text = value
            }
            1 -> {
                // A non-null Heat is required here, but its timeline and temperature may each be
                // null.
                value as Heat
                val target = this.target as FragHistoryDetailChart
                var timeText: String? = null
                var temperatureText: String? = null

                // The timeline is converted to an Int and formatted by Common.formatTime. If the
                // timeline is null, timeText stays null and is still passed to format.
                value.timeline?.let { timeText = Common.formatTime(it.toInt()) }
                value.temperature?.let { temperature ->
                    val tem = temperature.toInt()
                    // The temperature is converted to an Int first. In Fahrenheit mode that Int
                    // goes through Common.toFahrenheit before it is formatted.
                    temperatureText = if (Common.isCelsius) {
                        target.getString(R.string.value_format_time_celsius).format(timeText, tem)
                    } else {
                        target.getString(R.string.value_format_time_fahrenheit)
                            .format(timeText, Common.toFahrenheit(tem))
                    }
                }
                // If there is no temperature, the turning-point text keeps its old value, even
                // when a time is present.
                temperatureText?.let {
                    target.binding!!.turningPointValue.text = temperatureText
                }
            }
            2 -> {
                value as DeviceInfo?
                val target = this.target as FragMineProfileList
                if (value != null) {
                    // An R2 device selects tab 1 and page 1, and every other model selects tab 0
                    // and page 0. Because also is applied to the safe-call result, the pager moves
                    // even when getTabAt returns null, and it jumps without smooth scrolling.
                    when (value.model) {
                        DeviceModel.R2 -> target.binding!!.tabLayout.getTabAt(1)?.select()
                            .also { target.binding!!.viewPager.setCurrentItem(1, false) }
                        else -> target.binding!!.tabLayout.getTabAt(0)?.select()
                            .also { target.binding!!.viewPager.setCurrentItem(0, false) }
                    }
                } else {
                    // With no device, only tab 0 is selected and the pager is left where it is.
                    target.binding!!.tabLayout.getTabAt(0)?.select()
                }
            }
            // FragSearchAdvanceProfile
            3 -> {
                value as DeviceInfo?
                val target = this.target as FragSearchAdvanceProfile
                // A known device fixes the model. The options are hidden and disabled, and the
                // spinner jumps to the entry of R.array.device_models equal to the enum name (its
                // first entry is the prompt).
                value?.let {
                    Objects.toString(value.model)
                    // Only R1 and R2 change the view model's device; any other model leaves it as
                    // it was.
                    when (value.model) {
                        DeviceModel.R1 -> target.viewModel.selectR1Device()
                        DeviceModel.R2 -> target.viewModel.selectR2Device()
                        else -> {}
                    }
                    target.binding!!.groupOptions.visibility = View.GONE
                    // For example, a model name at index 1 of the array gives spinner position 2.
                    // A name missing from the array gives indexOf -1, so position 0, which is the
                    // prompt.
                    target.binding!!.spinnerA.setSelection(
                        target.resources.getStringArray(R.array.device_models)
                            .indexOf(value.model.name) + 1)
                    target.binding!!.groupOptions.isEnabled = false
                }?: kotlin.run {
                    // With no device, the options are shown and enabled again so the user can pick
                    // a model.
                    target.binding!!.groupOptions.visibility = View.VISIBLE
                    target.binding!!.groupOptions.isEnabled = true
                }
                target.binding!!.groupOptions.isEnabled
            }
            // FragSearchOfficialProfile
            4 -> {
                value as DeviceInfo?
                val target = this.target as FragSearchOfficialProfile
                value?.let {
                    // As in kind 3, the view model is only updated for R1 and R2.
                    when (value.model) {
                        DeviceModel.R1 -> target.viewModel.selectR1Device()
                        DeviceModel.R2 -> target.viewModel.selectR2Device()
                        DeviceModel.R3 -> TODO()
                        DeviceModel.OTHER -> TODO()
                        else -> {}
                    }
                    // Only AC110 and AC220 are copied into deviceVoltage.
                    when(value.appUsedVoltage) {
                        DeviceVoltage.AC110 -> target.viewModel.deviceVoltage = value.appUsedVoltage
                        DeviceVoltage.AC220 -> target.viewModel.deviceVoltage = value.appUsedVoltage
                        DeviceVoltage.GA -> TODO()
                        DeviceVoltage.UNKNOWN -> TODO()
                        DeviceVoltage.AC100 -> TODO()
                        DeviceVoltage.AC115 -> TODO()
                        DeviceVoltage.AC120 -> TODO()
                        DeviceVoltage.AC127 -> TODO()
                        DeviceVoltage.AC230 -> TODO()
                        DeviceVoltage.AC240 -> TODO()
                        else -> {}
                    }
                    // A known device hides and disables the option group so the model and voltage
                    // can't be changed by hand.
                    target.binding!!.group.visibility = View.GONE
                    target.binding!!.group.isEnabled = false
                    // As in kind 3, the index is shifted by one, so spinnerOne's entries sit one
                    // position after R.array.device_models.
                    target.binding!!.spinnerOne.setSelection(target.resources
                        .getStringArray(R.array.device_models).indexOf(value.model.name) + 1)
                } ?: kotlin.run {
                    // A null device restores the group so the user can choose the options.
                    target.binding!!.group.visibility = View.VISIBLE
                    target.binding!!.group.isEnabled = true
                }
            }
            // ChangePwdDialog
            5 -> {
                value as Event<*>
                val target = this.target as ChangePwdDialog
                // The content may be null, and then nothing at all is shown.
                val response = value.contentIfNotHandled as ApiResponse?
                if (response != null) {
                    // Status 1 shows a success toast and closes the dialog. Any other status is
                    // treated as an error.
                    if (response.status == 1) {
                        Toast.makeText(target.context,
                            target.getString(R.string.update_success), Toast.LENGTH_LONG).show()
                        target.dismiss()
                    } else {
                        // errorList must not be null for any status other than 1. An empty list
                        // has no first code, so the check_net message is used instead.
                        val errorCode = response.errorList!!.firstOrNull()?.errorCode
                        val errorMsg = if (errorCode != null) {
                            ErrorMessages.apiErrorMessage(
                                errorCode,
                                target.context!!
                            )
                        } else {
                            target.getString(R.string.check_net)
                        }
                        MessageDialog(target.getString(R.string.notification), errorMsg,
                            target.getString(R.string.ok)).run {
                            // Removing any fragment already tagged "i" in the same transaction
                            // keeps only one message dialog on screen, and addToBackStack lets the
                            // back key pop it.
                            target.childFragmentManager.beginTransaction().let { ft ->
                                target.childFragmentManager.findFragmentByTag("i")?.let { prev -> ft.remove(prev) }
                                ft.addToBackStack(null)
                                this.show(ft, "i")
                            }
                        }
                    }
                }
            }
            6 -> {
                // A null value is ignored. Otherwise the flag is stored and then passed along with
                // the chart series to setChartData.
                value as Boolean?
                val target = this.target as frag_history_detail
                value?.let {
                    target.hasLoadedData = value
                    target.setChartData(target.heats, target.pendingHeats, target.roastPoints,
                        target.heatHistory, value)
                }
            }
            7 -> {
                value as Event<*>
                val target = this.target as DeepLinkActivity
                // s is non-null only for statuses other than SUCCESS and NO_USER, and then it
                // holds the status name. Each status also shows its own dialog or toast first.
                val s = (value.contentIfNotHandled as ResponseFromDeepLink?)?.let {
                    when (it.status) {
                        // NO_USER opens the login notice over the deep-link activity instead of a
                        // toast.
                        ResponseFromDeepLink.HintAction.NO_USER -> LoginNoticeDialog()
                            .also { loginDialog ->
                                loginDialog.show(
                                    target.supportFragmentManager,
                                    loginDialog.tag
                                )
                            }
                        ResponseFromDeepLink.HintAction.DISALLOW_ACTION -> Toast.makeText(
                            target.baseContext,
                            "The link does not work currently",
                            Toast.LENGTH_SHORT
                        ).show()
                        ResponseFromDeepLink.HintAction.DISALLOW_URL -> Toast.makeText(
                            target.baseContext,
                            "The link does not work currently",
                            Toast.LENGTH_SHORT
                        ).show()
                        ResponseFromDeepLink.HintAction.NO_NETWORK -> Toast.makeText(
                            target.baseContext,
                            "Please check internet",
                            Toast.LENGTH_SHORT
                        ).show()
                        ResponseFromDeepLink.HintAction.API_FAILURE -> Toast.makeText(
                            target.baseContext,
                            "Error due to ${it.errMessage}",
                            Toast.LENGTH_SHORT
                        ).show()
                        else -> Toast.makeText(
                            target.baseContext,
                            "Success",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // This condition is the value of the let block, so it decides whether s is
                    // null.
                    if (it.status != ResponseFromDeepLink.HintAction.SUCCESS && it.status != ResponseFromDeepLink.HintAction.NO_USER)
                        it.status.name
                    else
                        null
                }
                // Return to the home page unless the link succeeded or needs a login
                if (s != null) {
                    val resultIntent = Intent(target, HomeActivity::class.java)
                    // TaskStackBuilder starts HomeActivity as the root of a new task, which
                    // replaces the deep-link activity's task.
                    TaskStackBuilder.create(target).addNextIntent(resultIntent).startActivities()
                }
            }
            8 -> {
                // A null value leaves the cancel button as it is. True hides it and false shows it
                // again.
                value as Boolean?
                val target = this.target as View
                value?.let {
                    if (value) {
                        // The target view must contain R.id.cancel_button, since findViewById is
                        // not null-checked here.
                        target.findViewById<View>(R.id.cancel_button).visibility = View.GONE
                    }
                    else {
                        target.findViewById<View>(R.id.cancel_button).visibility = View.VISIBLE
                    }
                }
            }
            9 -> {
                value as Event<*>?
                val target = this.target as SplashActivity
                // Only a ResponseEvent whose event is "GET" moves on, and startNextPage(true) is
                // called for every such response, whatever its code.
                value?.contentIfNotHandled?.let { response ->
                    if ((response as ResponseEvent).event == "GET") {
                        response.msg.takeIf { response.code != 0 }
                        target.startNextPage(true)
                    }
                }
            }
            else -> {
                // The record itself is not used. Each emission only sends empty message 17 to the
                // database handler, and nothing is sent when the handler is null.
                value as RoastRecord?
                val db = this.target as SubsvrDB
                db.handler?.sendEmptyMessage(17)
            }
        }
    }
}
