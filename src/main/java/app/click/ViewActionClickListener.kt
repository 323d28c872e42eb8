/*
 * Routes click events from many screens through one listener, where an integer action code chosen
 * at construction selects the branch to run. Each branch casts the stored owner to the single
 * screen, dialog or fragment type it expects and then calls that owner's own members: it
 * navigates, dismisses, forwards the click, updates settings, or builds a search filter. A code
 * paired with an owner of another type throws ClassCastException on the first click. Several
 * branches dereference the clicked view with !!, so those codes need a non-null view. The listener
 * keeps no state of its own beyond the owner and the code.
 */
package app.click

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.norlabex.mars.MarsApplication
import android.view.View
import android.view.animation.AnimationUtils

import androidx.navigation.fragment.NavHostFragment

import com.norlabex.mars.Common
import com.norlabex.mars.HomeActivity
import com.norlabex.mars.beans.roast.GetSearchByPaging
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.fragments.FragBleDeviceConnect
import com.norlabex.mars.fragments.FragHistoryList
import com.norlabex.mars.fragments.FragHistoryListSelected
import com.norlabex.mars.fragments.FragSearchAdvanceProfile
import com.norlabex.mars.fragments.FragSearchOfficialProfile
import com.norlabex.mars.fragments.FragSearchUserHistory
import com.norlabex.mars.fragments.FragSubscription
import com.norlabex.mars.fragments.HistorySelectedToTwicVsDirections
import com.norlabex.mars.fragments.dialog.AnalyzerInfoDialog
import com.norlabex.mars.fragments.dialog.ControlPointDialog
import com.norlabex.mars.fragments.dialog.ControlSettingDialog
import com.norlabex.mars.fragments.dialog.DeleteConfirmAltDialog
import com.norlabex.mars.fragments.dialog.InformationShowDialog
import com.norlabex.mars.fragments.dialog.LoginNoticeDialog
import com.norlabex.mars.fragments.dialog.RequestBleEnableDialog
import com.norlabex.mars.fragments.dialog.SaveOrUpdateProfileDialog
import com.norlabex.mars.fragments.dialog.ShareProfileAddDialog
import com.norlabex.mars.fragments.dialog.ShareProfileDialog2
import com.norlabex.mars.fragments.dialog.UploadUserRecordsDialog
import com.norlabex.mars.model.AnalyticsManager
import com.norlabex.mars.subactivity.EditProfileActivity
import com.norlabex.mars.subactivity.NewProfileCreateActivity
import com.norlabex.mars.subactivity.SplashActivity
import com.norlabex.mars.subactivity.UserServiceTermsActivity
import com.norlabex.mars.subactivity.WebViewActivity
import com.sandbox.smart.cn.R

/**
 * Both values are fixed at construction. action picks the branch inside onClick, and any code
 * outside 0 to 21 falls to the splash branch. owner must be an instance of the type that branch
 * casts to.
 */
class ViewActionClickListener(val owner: Any, val action: Int) : View.OnClickListener {
    /**
     * v may be null for branches that ignore it, but branches 20, 18, 11 and 10 force it non-null
     * with !!.
     */
    override fun onClick(v: View?) {
        when (action) {
            20 -> {
                val activity = owner as EditProfileActivity
                val tempId = v!!.id
                // A null profile, preHeat or temperature skips the whole branch, so nothing is set
                // or displayed.
                val temperature = activity.roastData.profile?.preHeat?.temperature
                if (temperature != null) {
                    // any other view resets the value, which is then clamped to the allowed range
                    var newTemp = when (tempId) {
                        R.id.btn_less_temp -> temperature.toInt() - 5
                        R.id.btn_plus_temp -> temperature.toInt() + 5
                        else -> 0
                    }
                    // Worked example: if min were 100 and max 250, a stored 248 with plus gives
                    // 253, which is clamped to 250. The seek bar progress then becomes 150.
                    val max = activity.resources.getInteger(R.integer.preheat_max)
                    val min = activity.resources.getInteger(R.integer.preheat_min)
                    if (newTemp > max) {
                        newTemp = max
                    } else if (newTemp < min) {
                        newTemp = min
                    }
                    activity.setPreHeatTemperature(newTemp)
                    // Progress is offset by min, so progress 0 corresponds to the minimum
                    // temperature rather than to zero.
                    activity.binding.heatPowerPanel.powerSeekBar.progress = newTemp - min
                    // The stored value stays in Celsius. The field shows it as an integer when
                    // Common.isCelsius is set, and otherwise shows Common.convertTemperature's
                    // result rounded to no decimals.
                    if (Common.isCelsius){ activity.binding.heatPowerPanel.valueInput.setText(String.format("%1\$d", newTemp)) }else{
                        activity.binding.heatPowerPanel.valueInput.setText(String.format("%.0f", Common.convertTemperature(newTemp))) }
                }
            }
            21->{
                val activity= owner as NewProfileCreateActivity
                // Navigation runs first, and then the toolbar buttons and step indicator are
                // updated to match the destination. INVISIBLE keeps the previous button's space in
                // the layout, while GONE removes Save.
                activity.navController.navigate(R.id.action_fragCreateProfileSelecetProfileSimple_to_fragCreateProfileInputCoffeeBeanData)
                activity.binding.btnClose.visibility= View.VISIBLE
                activity.binding.btnSave.visibility= View.GONE
                activity.binding.btnPrevious.visibility= View.INVISIBLE
                activity.showStep(1)
            }
            19->{
                val fragment= owner as UploadUserRecordsDialog
                fragment.dismiss()
            }
            18->{
                val fragment= owner as ShareProfileDialog2
                fragment.onClick(v!!)
            }
            17-> {
                val fragment= owner as ShareProfileAddDialog
                fragment.dismiss()
            }
            16->{
                val fragment= owner as SaveOrUpdateProfileDialog
                // dismissAllowingStateLoss does not throw when the dialog's state has already been
                // saved, unlike dismiss.
                fragment.dismissAllowingStateLoss()
            }
            15->{
                val fragment= owner as RequestBleEnableDialog
                // Android 12 (API S) and later get the BLE_PERMISSIONS_S set; earlier versions get
                // BLE_PERMISSIONS.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    fragment.permissionLauncher.launch(Common.BLE_PERMISSIONS_S)
                } else {
                    fragment.permissionLauncher.launch(Common.BLE_PERMISSIONS)
                }

            }
            14->{
                val fragment= owner as InformationShowDialog
                // binding is forced non-null, so this only works while the dialog's view exists.
                // Each switch is read and reported to its callback in a fixed order before the
                // dialog closes.
                val realTempEnabled=fragment.binding!!.switchThree.isChecked
                fragment.mCallback.onInformationChanged(realTempEnabled)

                val rorEnabled=fragment.binding!!.switchFour.isChecked
                fragment.mCallback.onRealTempChanged(rorEnabled)

                val controlPointEnabled=fragment.binding!!.switchFive.isChecked
                fragment.mCallback.onControlPointChanged(controlPointEnabled)

                val rorAllEnabled=fragment.binding!!.switchOne.isChecked
                fragment.mCallback.onRorAllChanged(rorAllEnabled)

                val intervalOneSecondSelected=fragment.binding!!.switchTwo.isChecked
                // The interval switch is translated into a code: 0 when checked and 4 otherwise.
                if (intervalOneSecondSelected){
                    fragment.mCallback.onIntervalChanged(0)
                }else{
                    fragment.mCallback.onIntervalChanged(4)
                }
                fragment.dismissAllowingStateLoss()
            }
            13->{
                val fragment= owner as LoginNoticeDialog
                fragment.onClick(v)
            }
            12->{
                val fragment= owner as DeleteConfirmAltDialog
                // The listener is notified before the dialog is dismissed, so the deletion starts
                // even if dismissal changes the fragment state.
                fragment.listener.onConfirmDelete()
                fragment.dismissAllowingStateLoss()
            }
            11->{
                val fragment= owner as ControlSettingDialog
                // The clicked view's id is passed through, so the dialog decides which time step
                // to apply.
                fragment.stepContinuousTime(v!!.id)
            }
            10->{
                val fragment= owner as ControlPointDialog
                fragment.adjustTime(v!!.id)
            }
            9->{
                val fragment= owner as AnalyzerInfoDialog
                val activity = fragment.mCallback
                activity.circleProgress.visibility= View.GONE
                activity.circleProgress.setProgress(0,true)
                activity.capturePreview.visibility=View.GONE
                // Only a running camera is touched, and isPaused flips to true. A second click
                // therefore does not call d() again.
                if (!activity.isPaused) {
                    activity.cameraManager?.d()
                    activity.isPaused = !activity.isPaused
                }
                // Capture is cleared first, so the following setEnabled calls receive true and
                // re-enable all three controls.
                activity.isCapturing = false
                // 遮罩揭開後可操作
                activity.capturePhotoButton.setEnabled(!activity.isCapturing)
                activity.correctionButton.setEnabled(!activity.isCapturing)
                activity.oilCheckBox.setEnabled(!activity.isCapturing)
                fragment.dismissAllowingStateLoss()

            }
            8->{
                val fragment= owner as FragSubscription
                val intent = Intent(fragment.requireActivity(), WebViewActivity::class.java)
                // WebViewActivity reads the WEBVIEW_GOTO extra to decide which page to show.
                intent.putExtra("WEBVIEW_GOTO", 4)
                fragment.requireActivity().startActivity(intent)
            }
            7 ->{
                val fragment= owner as FragSearchUserHistory
                val searchVm = fragment.viewModel

                // Inside with, bare names such as selectedDeviceModel and processes resolve on the
                // view model.
                with(searchVm){
                    val selectModel = selectedDeviceModel
                    val region = searchVm.region.value
                    val processAry=processes.value
                    val timePeriod=searchVm.timePeriod.value
                    val rawBeanWeight=null
                    val minWeight =minSliderLive.value
                    val maxWeight =maxSliderLive.value
                    val roastLevels=null
                    // A fresh filter object is built on every click. Null LiveData values leave
                    // the matching fields at their defaults, while rawBeanWeight and the roast
                    // level set are always assigned null.
                    val filterCondition = GetSearchByPaging()
                    filterCondition.model=selectModel
                    if (region != null) {
                        filterCondition.beanRegion=region
                    }
                    if (processAry != null) {
                        filterCondition.beanProcessSet=processAry
                    }
                    if (timePeriod != null) {
                        filterCondition.timePeriod=timePeriod
                    }
                    filterCondition.rawBeanWeight=rawBeanWeight
                    if (minWeight != null) {
                        filterCondition.lowOfRawBeanWeight=minWeight
                    }
                    if (maxWeight != null) {
                        filterCondition.upperOfRawBeanWeight=maxWeight
                    }
                    filterCondition.expectedRoastLevelSetOfBeanShell=roastLevels
                    // The paging condition is converted into the history-search form before it is
                    // stored on the view model.
                    searchVm.filterCondition= filterCondition.toSearchHistoryBySearchFunction(
                        FilterFunction.History)
                    // postValue may be called from any thread, and observers receive true on a
                    // later pass of the main loop.
                    filterEnabledA.postValue(true)

                }

            }
            6 -> {
                val fragment= owner as FragSearchOfficialProfile
                fragment.showBottomDialog()
            }
            5 -> {
                val fragment= owner as FragSearchAdvanceProfile
                FragSearchAdvanceProfile.showRawBeanWeightDialog(fragment)
            }
            4->{
                val fragment= owner as FragHistoryListSelected
                // The branch requires at least two selected items, and only the first two are
                // compared.
                val selectedList = fragment.selectAdapter.selectedItems
                val idA=selectedList[0].id
                val idB=selectedList[1].id

                // If either id is null, nothing happens at all: no analytics and no navigation.
                if (idA != null && idB != null) {
                    AnalyticsManager.CompareHistoryObject("aaa", ProfileRole.Advance, "profileNameA")
                    AnalyticsManager.CompareHistoryObject("bbb", ProfileRole.Advance, "profileNameB")
                    val user=fragment.listUsePagingViewModel.userLiveData?.value
                    val group=user?.groups
                    val region=user?.region
                    // The event is logged only when both the user's group and region are known.
                    // Navigation below runs either way.
                    if (group != null && region != null) {
                        val resultStatistics = AnalyticsManager.ResultStatistics.compare_history
                        val bundle = Bundle()
                        bundle.putString("user_role", group.name)
                        bundle.putString("user_region", region)
                        bundle.putString("sbs_event_type", "compare_history")
                        MarsApplication.instance.measurement.logEvent("app", resultStatistics.toString(), bundle)
                    }

                    // The two ids are passed as navigation arguments, in selection order, to the
                    // comparison destination.
                    val action=HistorySelectedToTwicVsDirections(
                        idA,
                        idB
                    )
                    NavHostFragment.findNavController(fragment).navigate(action)
                }
            }
            3 -> {
                val fragment= owner as FragHistoryList
                // The slide animation starts on the list while the list is also set INVISIBLE, and
                // the empty-list message is shown in its place.
                fragment.binding.ryviewList.startAnimation(AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.right_move))
                fragment.binding.ryviewList.visibility = View.INVISIBLE
                fragment.binding.tvNullList.visibility = View.VISIBLE
            }

            2-> {
                (owner as FragBleDeviceConnect).onClick(v)
            }
            1->{
                val activity = owner as HomeActivity
                // The web view opens with page code 8, and the trial dialog is then hidden.
                activity.openWebView(8)
                activity.setVipTrailDialogVisible(false)
            }
            0->{
                val fragment= owner as AgreeDialogFragment
                // FIRST_IN is stored as false before onAgree runs. apply() updates the in-memory
                // preferences at once and writes to disk in the background.
                val prefs = fragment.requireContext().getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE)
                prefs.edit().putBoolean("FIRST_IN", false).apply()
                fragment.listener.onAgree()
                fragment.dismissAllowingStateLoss()
            }
            else -> {
                // This default branch handles every unmatched code. It opens the terms screen with
                // enterResource set to 2.
                val activity= owner as SplashActivity
                val website: Intent = Intent(activity, UserServiceTermsActivity::class.java).apply {
                    putExtra("enterResource",2)
                }
                activity.startActivity(website)
            }
        }

    }
}
