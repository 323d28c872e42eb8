/*
 * Runs one of ten click actions, chosen by the kind given at construction. Every branch except
 * kind 0 casts the held fragment to the one concrete fragment type it expects, so pairing a kind
 * with the wrong fragment throws ClassCastException at click time. Depending on kind, a branch
 * opens a screen or dialog, adjusts state in the fragment or its view model, or builds a request
 * and sends it through a view model or the user repository. Kinds above 8 all fall to the sign-up
 * branch. The listener keeps no state of its own beyond the fragment and kind.
 */
package com.norlabex.mars.fragments

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.roast.GetSearchByPaging
import com.norlabex.mars.beans.roast.SelectedResults
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.fragments.dialog.ContestYearPickerDialog
import com.norlabex.mars.fragments.dialog.NoticeLoginDialog
import com.norlabex.mars.fragments.dialog.RawBeanWeightSelectorMethod
import com.norlabex.mars.fragments.dialog.WeightSelectorDialog
import com.norlabex.mars.repository.callback.SuccessOnlyCallback
import com.norlabex.mars.repository.callback.UserRepository
import com.norlabex.mars.subactivity.WebViewActivity
import com.norlabex.mars.viewmodel.SignUpCallback

/**
 * 按 kind 分发各页面点击事件的监听器。
 */
class ClickActionListener(
    private val fragment: Fragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0x00000000 -> {
                val intent = Intent(fragment.requireActivity(), WebViewActivity::class.java)
                intent.putExtra("WEBVIEW_GOTO", WebViewActivity.VIP_PLAN)
                fragment.startActivity(intent)
            }

            // v must be non-null here, and its view id tells adjustContinuousTime which control
            // was clicked.
            0x00000001 -> {
                (fragment as FragCreateProfileSettingData).adjustContinuousTime(v!!.id)
            }

            0x00000002 -> {
                val frag = fragment as FragHistoryList

                // Only VIP users navigate to the export selection; other users get a login notice
                // dialog on the fragment's child manager.
                if (frag.isVip) {
                    // If cloudIds is null, a null array is passed to the navigation action.
                    val finalWidgetArray = frag.viewModel.cloudIds?.toTypedArray()
                    val action = FragHistoryListDirections.historyListToSelected(
                        SelectedResults.MANY_TO_EXPORT,
                        finalWidgetArray
                    )
                    frag.navController.navigate(action)
                } else {
                    NoticeLoginDialog().show(frag.childFragmentManager, "FragHistoryList")
                }
            }

            0x00000003 -> {
                val frag = fragment as FragOfficialProfilesList
                frag.navigateToSearch()
            }

            0x00000004 -> {
                val frag = fragment as FragSearchAdvanceProfile

                // 1. 初始化搜索对象
                val reqs = GetSearchByPaging()

                // 2. 填充基础参数
                frag.viewModel.selectedDeviceModel?.let { reqs.model = it }
                // Voltage is always set to DeviceVoltage.GA, whatever is selected in the view
                // model.
                reqs.voltage = DeviceVoltage.GA

                // 3. 填充重量与地区信息
                frag.viewModel.singleWeight.value?.let { reqs.setRawBeanWeight(it) }
                // Each let sets a field only when its LiveData holds a value, so a null value
                // leaves that request field at its default.
                frag.viewModel.minWeight.value?.let { reqs.setLowOfRawBeanWeight(it) }
                frag.viewModel.maxWeight.value?.let { reqs.setUpperOfRawBeanWeight(it) }
                frag.viewModel.region.value?.let { reqs.beanRegion = it }

                // 4. 填充烘焙度
                val degreesList = frag.viewModel.selectedDegrees.toList()
                // toList copies the selected degrees, so later edits to selectedDegrees do not
                // change this request.
                reqs.expectedRoastLevelSetOfBeanShell = degreesList

                // 5. 填充工艺
                frag.viewModel.processes.value?.let { reqs.beanProcessSet = it }

                // 6. 序列化为 JSON（结果未使用）
                Gson().toJson(reqs)

                // 7. 标记 advance 接口已非首次调用
                Common.apiFirstCall[Common.Api.advance] = false

                // 8. 在后台线程发起搜索
                val viewModel = frag.viewModel
                // The search runs on the IO executor so the network call does not block the UI
                // thread.
                viewModel.executors.ioExecutor.execute { viewModel.search(reqs) }

                reqs.toSearchHistoryBySearchFunction(FilterFunction.Advance)
            }

            0x00000005 -> {
                val frag = fragment as FragSearchContestProfile
                // Dialogs in kinds 5 and 6 use the activity's fragment manager, not the fragment's
                // child manager as kind 2 does.
                val fragmentManager = frag.requireActivity().supportFragmentManager
                ContestYearPickerDialog(BottomDialogContestCallback(frag)).show(
                    fragmentManager,
                    "FragSearchContestProfile"
                )
            }

            0x00000006 -> {
                val frag = fragment as FragSearchMineProfile
                val fragmentManager = frag.requireActivity().supportFragmentManager
                // The weight dialog opens in Mine mode with a null second argument, and its result
                // is handled by BottomDialogCallback around frag.
                WeightSelectorDialog(
                    RawBeanWeightSelectorMethod.Mine,
                    null,
                    BottomDialogCallback(frag)
                ).show(fragmentManager, "FragSearchMineProfile")
            }

            0x00000007 -> {
                val frag = fragment as FragSearchOfficialProfile

                // 更新 ViewModel 状态
                if (frag.binding!!.group.isEnabled) {
                    frag.viewModel.onDeviceConnectionChanged(false)
                    frag.binding!!.spinnerOne.setSelection(0x00000000)
                    frag.binding!!.spinnerTwo.setSelection(0x00000000)
                } else {
                    frag.viewModel.onDeviceConnectionChanged(true)
                }

                frag.binding!!.group.isEnabled
                // In both cases all three checkboxes end up checked before the view model
                // recomputes whether device search is enabled.
                frag.binding!!.checkBoxTwo.isChecked = true
                frag.binding!!.checkBoxThree.isChecked = true
                frag.binding!!.checkBoxOne.isChecked = true
                frag.viewModel.updateDeviceSearchEnabled()
            }

            // The activity is passed to the view model so it can upload the purchases that have
            // not been acknowledged.
            0x00000008 -> {
                (fragment as FragSubscription).viewModel.uploadUnacknowledgedPurchases(
                    fragment.requireActivity()
                )
            }

            else -> {
                val frag = fragment as FragUserSignUp
                // Sign-up stops silently when there is no user info yet, so no loading state is
                // posted.
                val user = frag.viewModel.userInfo.value ?: return
                val json = Gson().toJson(user)
                val viewModel = frag.viewModel
                // The loading flag is posted before the asynchronous call, and SignUpCallback,
                // wrapped in SuccessOnlyCallback, receives the result.
                viewModel.loadingState.postValue(true)
                val repo = UserRepository.api
                val callback = SignUpCallback(viewModel)
                val json2 = Gson().toJson(user)
                UserRepository.api.signUp(user).enqueue(SuccessOnlyCallback(callback))
            }
        }
    }
}
