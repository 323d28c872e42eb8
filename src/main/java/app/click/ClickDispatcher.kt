/*
 * Routes a click to handling for one of many screens, so one View.OnClickListener class can serve
 * dialogs, fragments and activities. The integer kind chosen at construction decides how target is
 * cast and what runs, and any kind outside 0 to 26 treats target as a plain (View) -> Unit
 * function. Most branches either hand the click back to the target's own method or read its
 * bindings and view models, then start a screen, a dialog or a network request. Nothing is kept
 * between clicks beyond target and kind, so each pair must match, or the cast throws
 * ClassCastException when the click happens.
 */
package app.click

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.norlabex.mars.MarsApplication
import android.view.View
import android.webkit.CookieManager
import account.CancelAccountRequest
import app.api.handlers.ApiManager
import app.api.handlers.ExportCallback
import app.api.handlers.ShareProfileCallback
import com.norlabex.mars.Common
import com.norlabex.mars.HomeActivity
import com.norlabex.mars.adapters.ProfileControlAdapter
import com.norlabex.mars.beans.SandboxSmartSubscriptionProduct
import com.norlabex.mars.beans.auth.VipSource
import com.norlabex.mars.beans.cofeebean.TemperatureUnit
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.GetSearchByPaging
import com.norlabex.mars.beans.roast.SelectedResults
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.fragments.FragBleDeviceConnect
import com.norlabex.mars.fragments.FragCreateProfileSettingData
import com.norlabex.mars.fragments.FragHistoryList
import com.norlabex.mars.fragments.FragHistoryListSelected
import com.norlabex.mars.fragments.FragSearchAdvanceProfile
import com.norlabex.mars.fragments.FragSearchContestProfile
import com.norlabex.mars.fragments.FragSearchOfficialProfile
import com.norlabex.mars.fragments.FragSearchUserHistory
import com.norlabex.mars.fragments.FragSubscription
import com.norlabex.mars.fragments.HistoryListToSelectedDirections
import com.norlabex.mars.fragments.dialog.AnalyzerResultDialog
import com.norlabex.mars.fragments.dialog.ClearDeviceWarningDialog
import com.norlabex.mars.fragments.dialog.ControlPointDialog
import com.norlabex.mars.fragments.dialog.ControlSettingDialog
import com.norlabex.mars.fragments.dialog.DeleteAccountDialog
import com.norlabex.mars.fragments.dialog.EditProfileBasicDialog
import com.norlabex.mars.fragments.dialog.LoginNoticeDialog
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.fragments.dialog.NoticeLoginDialog
import com.norlabex.mars.fragments.dialog.ReportDialog
import com.norlabex.mars.fragments.dialog.RequestBleEnableDialog
import com.norlabex.mars.fragments.dialog.RorSettingDialog
import com.norlabex.mars.fragments.dialog.ShareProfileAddDialog
import com.norlabex.mars.fragments.dialog.ShareProfileDialog2
import com.norlabex.mars.fragments.dialog.UploadUserRecordsDialog
import com.norlabex.mars.model.AnalyticsManager.ResultStatistics
import com.norlabex.mars.repository.callback.RepositoryCallback
import com.norlabex.mars.repository.callback.UserRepository
import com.norlabex.mars.subactivity.AccountActivityKt
import com.norlabex.mars.subactivity.EditProfileActivity
import com.norlabex.mars.subactivity.NewProfileCreateActivity
import com.norlabex.mars.subactivity.QrActivity
import com.norlabex.mars.subactivity.WebViewActivity
import com.norlabex.mars.viewmodel.AddProfileCallback
import com.norlabex.mars.viewmodel.CancelAccountCallback
import com.norlabex.mars.viewmodel.HistoryFinishCallback
import com.sandbox.smart.cn.R
import dto.ExportRequest
import java.util.TimeZone

/**
 * Shared click listener; [kind] selects which screen's click handling runs on [target].
 */
class ClickDispatcher(
    val target: Any,
    val kind: Int
) : View.OnClickListener {
    /**
     * The target is cast on every click, not at construction, so a wrong target and kind pair only
     * fails once the view is tapped.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Finishes the host activity first and then drops the dialog;
                // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws
                // once the activity state has been saved.
                val dialog = target as AgreeDialogFragment
                dialog.requireActivity().finish()
                dialog.dismissAllowingStateLoss()
            }
            1 -> {
                val activity = target as HomeActivity
                // Opens the web view with code 5 and then hides the trial dialog, so the dialog is
                // closed whether or not the page loads.
                activity.openWebView(5)
                activity.setVipTrailDialogVisible(false)
            }
            2 -> {
                val fragment = target as FragBleDeviceConnect
                // Passes the click back to the fragment, which tells the buttons apart itself.
                fragment.onClick(view)
            }
            3 -> {
                val fragment = target as FragCreateProfileSettingData
                // Only the view id is passed, so one listener can serve every temperature button
                // and the fragment picks the step from the id.
                fragment.adjustTemperature(view.id)
            }
            4 -> {
                val fragment = target as FragHistoryList
                // Users who are not VIP get the login notice dialog instead of the comparison
                // screen.
                if (fragment.isVip) {
                    val results = SelectedResults.TWICE_VS
                    val cloudIds = fragment.viewModel.cloudIds
                    // A null cloudIds is passed on as a null array.
                    val args = HistoryListToSelectedDirections(results, cloudIds?.toTypedArray())
                    fragment.navController.navigate(args)
                } else {
                    NoticeLoginDialog().show(fragment.childFragmentManager, "FragHistoryList")
                }
            }
            5 -> {
                val fragment = target as FragHistoryListSelected
                // The export button stays disabled and the progress bar stays visible after this
                // branch returns; nothing here turns them back.
                fragment.binding!!.exportButton.isEnabled = false
                fragment.binding!!.progressBar.visibility = View.VISIBLE
                // Selected items without a cloud id are dropped; an empty selection still sends a
                // request with an empty list.
                val selectedProfileGIDs = fragment.selectAdapter.selectedItems
                    .mapNotNull { it.cloudId }
                    .toMutableList()
                
                // Analytics are sent only when user data, its groups and its region are all
                // present; the export request below is sent either way.
                val userData = fragment.listUsePagingViewModel.userLiveData?.value
                if (userData != null) {
                    val role = userData.groups
                    val region = userData.region
                    if (role != null && region != null) {
                        val event = ResultStatistics.export_history_list
                        // The event goes to the app's measurement client.
                        val bundle = Bundle()
                        bundle.putString("user_role", role.name)
                        bundle.putString("user_region", region)
                        bundle.putString("sbs_event_type", "export_history_list")
                        // The event name passed is the enum constant's toString, and the bundle
                        // carries the role name and region.
                        MarsApplication.instance.measurement.logEvent("app", event.toString(), bundle)
                    }
                }
                
                val viewModel = fragment.listUsePagingViewModel
                // The unit sent with the export follows the app-wide Common.isCelsius flag at the
                // moment of the click.
                val temperatureUnit = if (Common.isCelsius) {
                    TemperatureUnit.C
                } else {
                    TemperatureUnit.F
                }
                // The default zone id is the device's, for example "Europe/Paris", so exported
                // times follow the phone's settings.
                val timeZone = TimeZone.getDefault().id
                val apiObj = ExportRequest(selectedProfileGIDs, timeZone, temperatureUnit)
                val apiManager = ApiManager.getInstance()
                val callback = HistoryFinishCallback(viewModel)
                // The request is queued and onClick returns at once; the result reaches the view
                // model through HistoryFinishCallback, wrapped in ExportCallback.
                apiManager.service.exportResults(apiObj).enqueue(ExportCallback(callback))
            }
            6 -> {
                val fragment = target as FragSearchAdvanceProfile
                // Toggles device filtering: when the option group is enabled the connection flag
                // is turned off and spinnerA goes back to its first entry; otherwise the flag is
                // turned on.
                if (fragment.binding!!.groupOptions.isEnabled) {
                    fragment.viewModel.onDeviceConnectionChanged(false)
                    fragment.binding!!.spinnerA.setSelection(0)
                } else {
                    fragment.viewModel.onDeviceConnectionChanged(true)
                }
                fragment.binding!!.groupOptions.isEnabled
                // The other two spinners and all three checkboxes are reset in both cases, and
                // updateDeviceSearchEnabled runs last, after every reset.
                fragment.binding!!.spinnerB.setSelection(0)
                fragment.binding!!.spinnerC.setSelection(0)
                fragment.binding!!.checkB.isChecked = true
                fragment.binding!!.checkC.isChecked = true
                fragment.binding!!.checkA.isChecked = true
                fragment.viewModel.updateDeviceSearchEnabled()
            }
            7 -> {
                (target as FragSearchContestProfile).showWeightDialog()
            }
            8 -> {
                val fragment = target as FragSearchOfficialProfile
                val viewModel = fragment.viewModel
                // Each filter is copied into the request only when it is non-null, so unset
                // filters keep whatever value GetSearchByPaging starts with.
                val paging = GetSearchByPaging()
                viewModel.selectedDeviceModel?.let { paging.model = it }
                viewModel.deviceVoltage?.let { paging.voltage = it }
                viewModel.singleWeight.value?.let { paging.rawBeanWeight = it }
                viewModel.minWeight.value?.let { paging.lowOfRawBeanWeight = it }
                viewModel.maxWeight.value?.let { paging.upperOfRawBeanWeight = it }
                // toList copies the selected degrees, so later changes to the selection do not
                // reach this request.
                paging.expectedRoastLevelSetOfBeanShell = viewModel.selectedDegrees.toList()
                // The search runs on the diskIO executor, off the main thread, while the same
                // paging object is converted just after on the calling thread.
                viewModel.executors.diskIO.execute { viewModel.searchByPaging(paging) }
                paging.toSearchHistoryBySearchFunction(FilterFunction.Official)
            }
            9 -> {
                val fragment = target as FragSearchUserHistory
                // Resets the screen to the disconnected state and puts each of the four spinners
                // back on its first entry.
                fragment.viewModel.onDeviceConnectionChanged(false)
                fragment.binding.spDeviceModel.setSelection(0)
                fragment.binding.spTimeIntervalValue.setSelection(0)
                fragment.binding.spRoastBeanRegionValue.setSelection(0)
                fragment.binding.spRoastBeanProcessValue.setSelection(0)
            }
            10 -> {
                val fragment = target as FragSubscription
                // vipSources is sorted in place by its natural order when it holds two or more
                // entries, so the next block acts on the entry that sorts last.
                fragment.viewModel.userData.value?.also { user ->
                    user.vipSources?.also { if (it.size > 1) it.sort() }
                }
                fragment.viewModel.userData.value?.also { user ->
                    user.vipSources?.also { vipSources ->
                        when (vipSources.lastOrNull()) {
                            VipSource.GOOGLEPLAY -> {
                                // With a known purchase the store page is opened for this product
                                // and package; otherwise the general subscriptions page is opened.
                                if (fragment.viewModel.purchases.value?.lastOrNull() != null) {
                                    val smartUrl = "https://play.google.com/store/account/subscriptions?sku=${SandboxSmartSubscriptionProduct.ProductOne.id}&package=com.example.roaster"
                                    Uri.parse(smartUrl).let { uri ->
                                        val getIntent = Intent().apply { 
                                            this.setAction(Intent.ACTION_VIEW)
                                            this.setData(uri)
                                        }
                                        fragment.startActivity(getIntent)
                                    }
                                } else {
                                    val googleUrl = "https://play.google.com/store/account/subscriptions"
                                    Uri.parse(googleUrl).let { uri ->
                                        val hIntent = Intent().apply { 
                                            this.setAction(Intent.ACTION_VIEW)
                                            this.setData(uri)
                                        }
                                        fragment.startActivity(hIntent)
                                    }
                                }
                            }
                            // Both web payment sources open WebViewActivity with destination code
                            // 6.
                            VipSource.Stripe, VipSource.PayPal -> {
                                Intent(fragment.requireActivity(), WebViewActivity::class.java).let { intent ->
                                    intent.putExtra("WEBVIEW_GOTO", 6)
                                    fragment.requireActivity().startActivity(intent)
                                }
                            }
                            else -> {
                                // Any other source shows a message built from two string
                                // resources, using the product title and the platform error text.
                                val productId = fragment.getString(R.string.iap_vip_subscription)
                                val prodErr = fragment.getString(
                                    R.string.iap_error_subscribe_platform_android
                                )
                                MessageDialog(productId, prodErr).show(
                                    fragment.childFragmentManager,
                                    "FragSubscription"
                                )
                            }
                        }
                    }
                }
            }
            11 -> {
                val dialog = target as AnalyzerResultDialog
                // mCallback is the owning screen; its capture state is reset before the dialog
                // goes away.
                val activityRef = dialog.mCallback
                activityRef.toggleCount = 0
                activityRef.isCapturing = false
                // isCapturing was just set to false, so these three controls are always enabled
                // again here.
                activityRef.capturePhotoButton.isEnabled = !activityRef.isCapturing
                activityRef.correctionButton.isEnabled = !activityRef.isCapturing
                activityRef.oilCheckBox.isEnabled = !activityRef.isCapturing
                activityRef.circleProgress.visibility = View.GONE
                activityRef.capturePreview.visibility = View.GONE
                // Runs only when the screen is not already paused, so a second tap does not repeat
                // the camera call; since isPaused was false, the next line sets it to true.
                if (!activityRef.isPaused) {
                    activityRef.cameraManager?.d()
                    activityRef.isPaused = !activityRef.isPaused
                }
                dialog.dismissAllowingStateLoss()
            }
            12 -> {
                val dialog = target as ControlPointDialog
                dialog.adjustHeatPower(view.id)
            }
            13 -> {
                val dialog = target as ControlSettingDialog
                dialog.stepHeatPower(view.id)
            }
            14 -> {
                val dialog = target as DeleteAccountDialog
                // The password is read from the field named emailInput and sent as typed, without
                // trimming.
                val password = dialog.binding.emailInput.text.toString()
                val viewModel = dialog.mViewModel
                dialog.requireContext()
                val apiObj = CancelAccountRequest()
                apiObj.password = password
                // postValue delivers true to observers on the main thread later, while the request
                // below is queued at once.
                viewModel.cancelling.postValue(true)
                val callback = CancelAccountCallback(viewModel)
                UserRepository.api.cancelAccount(apiObj).enqueue(RepositoryCallback(callback))
            }
            15 -> {
                val fragment = target as EditProfileBasicDialog
                fragment.onClick(view)
            }
            16 -> {
                val fragment = target as ClearDeviceWarningDialog
                Intent(Intent.ACTION_VIEW).let { intent ->
                    intent.data = if (fragment.device == DeviceModel.R1) {
                        Uri.parse(fragment.insideTutorialUrl)
                    } else {
                        Uri.parse(fragment.tunnelTutorialUrl)
                    }
                    fragment.requireActivity().startActivity(intent)
                }
            }
            17 -> {
                val dialog = target as LoginNoticeDialog
                dialog.onClick(view)
            }
            18 -> {
                val dialog = target as ReportDialog
                dialog.onClick(view)
            }
            19 -> {
                val dialog = target as RequestBleEnableDialog
                dialog.dismiss()
            }
            20 -> {
                val dialog = target as RorSettingDialog
                dialog.dismiss()
            }
            21 -> {
                val dialog = target as ShareProfileAddDialog
                // The name is trimmed, so "  Morning  " is sent as "Morning"; the dialog is
                // dismissed at once without waiting for the reply.
                val name = dialog.binding!!.editText.text.toString().trim()
                val viewModel = dialog.viewModel
                val apiManager = ApiManager.getInstance()
                val callback = AddProfileCallback(viewModel)
                apiManager.service.addShareProfile(name).enqueue(ShareProfileCallback(callback))
                dialog.dismiss()
            }
            22 -> {
                val dialog = target as ShareProfileDialog2
                dialog.onClick(view)
            }
            23 -> {
                val dialog = target as UploadUserRecordsDialog
                // The context is taken on the main thread before the background task, since
                // requireContext throws once the dialog is detached.
                val ctx = dialog.requireContext()
                dialog.viewModel.executors.diskIO.execute {
                    dialog.viewModel.deleteRecordsAndHandleOperation(ctx)
                }
                // The account screen is started right away, while record deletion may still be
                // running in the background.
                dialog.startActivity(
                    Intent(
                        dialog.requireActivity(),
                        AccountActivityKt::class.java
                    )
                )
                // Clears all WebView cookies, then flushes so the removal is written to persistent
                // storage.
                CookieManager.getInstance().removeAllCookies(null)
                CookieManager.getInstance().flush()
            }
            24 -> {
                val activity = target as EditProfileActivity
                val adapter = activity.profileListAdapter
                val profileList = adapter.items
                // Expects at least one step in the list; its start and duration, with null read as
                // 0, decide where the new step begins.
                val lastHeat = profileList[profileList.lastIndex]
                val timeline = lastHeat.timeline ?: 0
                val continuousTime = lastHeat.continuousTime ?: 0
                val soakTimeline = timeline + continuousTime
                // The new step may not run past 1200 seconds.
                val roastHeat = minOf(1200 - soakTimeline, continuousTime)
                val heatTimeline = soakTimeline
                val heatContinuous = roastHeat
                var newProfile: ProfileControlAdapter.SelectedHeat? = null
                val lastProfile = profileList[profileList.lastIndex]
                // The new step copies the last step's heat power, fan speed and drum speed, each
                // converted with toInt.
                val option1 = lastProfile.heatPower?.toInt()
                val option2 = lastProfile.fanSpeed?.toInt()
                val option3 = lastProfile.drumSpeed?.toInt()
                // If any of the three values is null no step is built, and the list is left
                // unchanged.
                if (option1 != null && option2 != null && option3 != null) {
                    newProfile = ProfileControlAdapter.SelectedHeat(heatTimeline, heatContinuous, option1, option2, option3)
                }
                newProfile?.also { profileList.add(it) }
                profileList.forEach { heatData -> 
                    heatData?.continuousTime
                }
                // The whole list is redrawn, then the add button's visibility is updated against
                // the new length.
                adapter.notifyDataSetChanged()
                activity.updateAddButtonVisibility()
            }
            25 -> {
                val activity = target as NewProfileCreateActivity
                // Moves the wizard to the profile selection step, then shows Previous and Save in
                // place of Next and Close to match step 2.
                activity.navController.navigate(R.id.action_fragCreateProfileSettingData_to_fragCreateProfileSelecetProfileSimple)
                activity.binding.btnNext.visibility = View.GONE
                activity.binding.btnClose.visibility = View.GONE
                activity.binding.btnPrevious.visibility = View.VISIBLE
                activity.binding.btnSave.visibility = View.VISIBLE
                activity.showStep(2)
            }
            26 -> {
                (target as QrActivity).startGreyCapture()
            }
            else -> {
                // Any kind without its own branch expects target to be a (View) -> Unit; generic
                // types are erased, so the cast only checks that target is a one-argument
                // function.
                @Suppress("UNCHECKED_CAST")
                val callback = target as (View) -> Unit
                callback.invoke(view)
            }
        }
    }
}
