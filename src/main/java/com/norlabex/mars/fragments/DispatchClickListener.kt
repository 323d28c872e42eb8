/*
 * Routes clicks from many fragments, dialogs and activities through one listener class: each
 * branch casts the target to the type that kind expects and performs that screen's action, usually
 * by reading its bindings or view model and calling into them. Several branches end by dismissing
 * their dialog with dismissAllowingStateLoss, so the dismissal does not throw if state was already
 * saved. The else branch is the splash screen's entry decision, which reads shared preferences and
 * chooses the next activity.
 */
package com.norlabex.mars.fragments

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.HomeActivity
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.roast.GetSearchByPaging
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.fragments.dialog.ClearDeviceWarningDialog
import com.norlabex.mars.fragments.dialog.ControlPointDialog
import com.norlabex.mars.fragments.dialog.ControlSettingDialog
import com.norlabex.mars.fragments.dialog.DeleteConfirmDialog
import com.norlabex.mars.fragments.dialog.BeanWeightDialog as EditHistoryDialog
import com.norlabex.mars.fragments.dialog.InformationShowDialog
import com.norlabex.mars.fragments.dialog.ConfirmDialogFragment
import com.norlabex.mars.fragments.dialog.SaveOrUpdateProfileDialog
import com.norlabex.mars.fragments.dialog.ShareProfileDialog
import com.norlabex.mars.fragments.dialog.SubscriptionSelectDialog
import com.norlabex.mars.subactivity.MemberBenefitsActivity
import com.norlabex.mars.subactivity.NewProfileCreateActivity
import com.norlabex.mars.subactivity.QrActivity
import com.norlabex.mars.subactivity.SplashActivity
import com.sandbox.smart.cn.R

// Shared click handler; kind selects which screen's action runs on target.
class DispatchClickListener(val target: Any, val kind: Int) : View.OnClickListener{
    /**
     * Kinds 0 to 20 each have a branch, and every other value, negatives included, falls to the
     * SplashActivity branch. A target of the wrong type for its kind throws ClassCastException at
     * the cast.
     */
    override fun onClick(v: View?) {
        when(kind){
            0 -> (target as ScanningFragment).onClick(v)

            1 -> {
                (target as FragCreateProfileSettingData).adjustDrumSpeed(v!!.id)
            }

            2 ->{
                val fragMemberBenefitsFirstTime :FragMemberBenefitsFirstTime = target as FragMemberBenefitsFirstTime
                fragMemberBenefitsFirstTime.startActivity(
                    Intent(
                        fragMemberBenefitsFirstTime.requireActivity(),
                        HomeActivity::class.java
                    )
                )
                // The hosting activity is finished after HomeActivity starts, so Back does not
                // return to the first-time benefits screen.
                fragMemberBenefitsFirstTime.requireActivity().finish()
            }

            3 -> (target as FragRoast).also {
                // Flipping the switch in code, rather than setting a fixed value, makes each click
                // toggle the heat state.
                it.heatBinding!!.heatToggle.isChecked = !it.heatBinding!!.heatToggle.isChecked
            }

            // Builds a contest search request from the view model's current filters. Only non-null
            // filters are copied, so any unset filter keeps the request object's default. Voltage
            // is set to DeviceVoltage.GA in every case.
            4 -> {
                val fragSearchContestProfile = target as FragSearchContestProfile
                val vm = fragSearchContestProfile.viewModel
                val getSearchByPaging = GetSearchByPaging()
                val dmo = vm.selectedDeviceModel
                if (dmo != null) getSearchByPaging.model = dmo
                getSearchByPaging.voltage = DeviceVoltage.GA
                val sog = vm.singleWeight.value
                if (sog != null) getSearchByPaging.rawBeanWeight = sog
                val mong = vm.minWeight.value
                if (mong != null) getSearchByPaging.lowOfRawBeanWeight = mong
                val maxg = vm.maxWeight.value
                if (maxg != null) getSearchByPaging.upperOfRawBeanWeight = maxg
                val endDate = vm.endDateLive.value
                // Both date bounds are formatted with the shared Common.dateFormat. The end date
                // becomes the before-bound and the start date the after-bound.
                if (endDate != null) getSearchByPaging.beforeCreateDate = Common.dateFormat.format(endDate)
                val beginDate = vm.startDateLive.value
                if (beginDate != null) getSearchByPaging.afterCreateDate = Common.dateFormat.format(beginDate)
                val sr = vm.region.value
                if (sr != null) getSearchByPaging.beanRegion = sr
                getSearchByPaging.expectedRoastLevelSetOfBeanShell = vm.selectedDegrees.toList()
                val processes = vm.processes.value
                if (processes != null) getSearchByPaging.beanProcessSet = processes
                // This flag is cleared on the click thread before the search is queued.
                Common.apiFirstCall[Common.Api.contest] = false
                Gson().toJson(getSearchByPaging)
                // The search itself runs on the view model's background executor, so the click
                // handler returns without waiting for results.
                vm.executors.backgroundExecutor.execute {
                    vm.searchByPaging(getSearchByPaging, Common.Api.contest)
                }
                getSearchByPaging.toSearchHistoryBySearchFunction(FilterFunction.Contest)
            }

            5 -> {
                // Resets the search filters to their starting state: a 100 to 550 weight range,
                // both spinners on their first entry and all three checkboxes ticked.
                val fragSearchMineProfile = target as FragSearchMineProfile
                val model = fragSearchMineProfile.viewModel
                model.onDeviceConnectionChanged(false)
                // postValue hands the new bounds to the main thread later, so they may not yet be
                // visible when updateDegreeValid runs below.
                model.minWeight.postValue(100)
                model.maxWeight.postValue(550)
                fragSearchMineProfile.binding!!.spinnerTwo.setSelection(0)
                fragSearchMineProfile.binding!!.spinnerOne.setSelection(0)
                fragSearchMineProfile.binding!!.checkBoxTwo.isChecked = true
                fragSearchMineProfile.binding!!.checkBoxThree.isChecked = true
                fragSearchMineProfile.binding!!.checkBoxOne.isChecked = true
                fragSearchMineProfile.viewModel.updateDegreeValid()
            }

            6 -> {
                val fragSubscription = target as FragSubscription
                val selectDialog = SubscriptionSelectDialog(fragSubscription.dialogListener)
                selectDialog.show(fragSubscription.childFragmentManager, "SubscriptionSelectDialog")
            }

            7 -> {
                (target as FragUserSignIn).also {
                    // Old field errors are cleared before login so that only errors from this
                    // attempt remain shown.
                    it.emailLayout.error = null
                    it.passwordLayout.error = null
                    it.viewModel.login()
                }
            }

            8 -> {
                val fragUserSignUp = target as FragUserSignUp
                // The navigation controller is read from a holder's value at click time, not
                // cached in this listener.
                val nav = fragUserSignUp.navController.value
                nav.navigate(R.id.action_fragUserSignUp_to_fragUserSignIn)
            }

            9 -> {
                val controlPointDialog = target as ControlPointDialog
                controlPointDialog.dismissAllowingStateLoss()
            }

            10 -> {
                val controlSettingDialog =target as ControlSettingDialog
                val preheatHeat = controlSettingDialog.preheatHeat
                preheatHeat.temperature
                val crack1 = controlSettingDialog.crack1Heat
                crack1.continuousTime
                crack1.heatPower
                crack1.fanSpeed
                crack1.drumSpeed
                val crack2 = controlSettingDialog.crack2Heat
                crack2.continuousTime
                crack2.heatPower
                crack2.fanSpeed
                crack2.drumSpeed
                // Manual profiles go to onProfileSaved together with the dialog's name and pending
                // index. Every other role reports only the three heat settings through
                // onHeatsChanged. The dialog is closed afterwards in both cases.
                if(controlSettingDialog.profileRole == ProfileRole.Manual) {
                    controlSettingDialog.callback.onProfileSaved(controlSettingDialog.preheatHeat, controlSettingDialog.crack1Heat, controlSettingDialog.crack2Heat, controlSettingDialog.currentName, controlSettingDialog.pendingIndex)
                }else{
                    controlSettingDialog.callback.onHeatsChanged(preheatHeat, crack1, crack2)
                }
                controlSettingDialog.dismissAllowingStateLoss()
            }

            11 -> (target as DeleteConfirmDialog).also {
                it.dismissAllowingStateLoss()
            }

            12 -> (target as EditHistoryDialog).also {

                // A raw weight is accepted only if it parses as a number and lies within the bar's
                // min and max. Otherwise the value from beanHistory is restored. Text such as
                // "abc" or a number above max reverts the field.
                var dV = it.rawBeanWeightBar.edValue.text.toString().toDoubleOrNull()
                if(dV != null && !(dV < it.rawBeanWeightBar.min) && !(dV > it.rawBeanWeightBar.max)) {
                    if(dV != it.editedHistory.rawBeanWeight){
                        it.editedHistory.rawBeanWeight = dV
                    }
                }else{
                    it.editedHistory.rawBeanWeight = it.beanHistory.rawBeanWeight
                }

                // roast weight may not exceed the raw bean weight
                dV = it.roastBeanWeightBar.edValue.text.toString().toDoubleOrNull()
                // The upper limit here is the raw weight just settled above, so raw must be
                // handled first. For example, with raw 200 and input 250, the check fails and
                // roast becomes 200. Unparsable input also falls back to the raw weight.
                if(dV != null && !(dV < it.roastBeanWeightBar.min) && !(dV > it.editedHistory.rawBeanWeight!!)) {
                    if(dV != it.editedHistory.roastBeanWeight){
                        it.editedHistory.roastBeanWeight = dV
                    }
                }else{
                    it.editedHistory.roastBeanWeight = it.editedHistory.rawBeanWeight
                }

                // Leading and trailing spaces are trimmed from the note before it is saved with
                // flavor and analyzer result. The whole edited record then goes to updateHistory
                // in one call.
                it.editedHistory.note = it.noteValue.text.toString().trim()
                it.editedHistory.flavor = it.beanFlavor
                it.editedHistory.roastAnalyzer = it.analyzerResult
                it.viewModel.updateHistory(it.editedHistory)
                it.dismissAllowingStateLoss()
            }

            13->{
                (target as ConfirmDialogFragment)?.onClick(v)
            }

            14 -> (target as ClearDeviceWarningDialog).also {

                val oldMeta = it.deviceMeta
                // Characters at indices 4 through 7 of the metadata string are replaced by the
                // four-character string Common.IntToHexString_fourdigit returns for 0. The rest of
                // the string is kept as is.
                val newMeta = oldMeta.replaceRange(4, 8, Common.IntToHexString_fourdigit(0))
                it.deviceMeta = newMeta
                // With the tunnel flag set, the updated metadata is left for the tunnel panel to
                // handle. Otherwise the clear record is uploaded straight away.
                if(it.showTunnel){
                    it.showTunnelPanel()
                }else{
                    it.uploadClearRecord()
                }

            }

            15 ->{
                (target as InformationShowDialog)?.dismissAllowingStateLoss()

            }

            16 -> {
                val saveOrUpdateProfileDialog = target as SaveOrUpdateProfileDialog
                // The callback is notified before the dialog closes.
                saveOrUpdateProfileDialog.callback.onUpdateClicked()
                saveOrUpdateProfileDialog.dismissAllowingStateLoss()
            }

            17 -> {
                (target as ShareProfileDialog).onClick(v)
            }

            18 ->{
                val subscriptionSelectDialog = target as SubscriptionSelectDialog
                // The view is forwarded with !!, so the dialog's own handler receives a non-null
                // view.
                subscriptionSelectDialog.onClick(v!!)
            }

            19->{
                val activity = target as NewProfileCreateActivity
                // Moves the wizard from profile selection to data setting. The titles and buttons
                // are swapped so that only Save and the setting title show, and the step indicator
                // is set to 3.
                activity.navController.navigate(R.id.action_fragCreateProfileSelectProfileSimple_to_fragCreateProfileSettingData)
                activity.binding.settingDataTitle.visibility = View.VISIBLE
                activity.binding.btnSave.visibility = View.VISIBLE
                activity.binding.selectProfileTitle.visibility = View.GONE
                activity.binding.btnNext.visibility = View.GONE
                activity.showStep(3)
            }

            20 -> {
                val activity = target as QrActivity
                activity.onBackPressed()
            }
            else ->{
                val activity = target as SplashActivity
                val intent = Intent(activity, HomeActivity::class.java).also {
                    it.putExtra("type", "fade")
                }

                // Both flags come from the private MARS_PREF preferences. When missing, the check
                // flag defaults to false and Celsius defaults to true.
                val seeCheck = activity.getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE)
                    .getBoolean("Check enable", false)

                Common.isCelsius = activity.getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE)
                    .getBoolean("CELSIUS", true)
                // HomeActivity is opened when launch data is present or the check flag is set.
                // Only a launch with no launch data and the flag unset goes to
                // MemberBenefitsActivity, marked firstTime. Every path passes the "fade" type
                // extra and a scene transition, and this activity is not finished here.
                if(activity.launchData == null){
                    if(seeCheck){
                        activity.startActivity(
                            intent,
                            ActivityOptions.makeSceneTransitionAnimation(activity)
                                .toBundle()
                        )
                    }else {
                        val intent = Intent(activity, MemberBenefitsActivity::class.java).also {
                            it.putExtra("type", "fade")
                            it.putExtra("firstTime", true)
                        }
                        activity.startActivity(
                            intent,
                            ActivityOptions.makeSceneTransitionAnimation(activity)
                                .toBundle()
                        )
                    }
                }else{
                    activity.startActivity(
                        intent,
                        ActivityOptions.makeSceneTransitionAnimation(activity)
                            .toBundle()
                    )
                }
            }
        }
    }
}
