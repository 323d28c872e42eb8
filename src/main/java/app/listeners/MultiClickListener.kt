/*
 * Routes view clicks from many screens and dialogs through a single listener class. Each instance
 * pairs a target object with an integer action, and onClick casts the target to the type that
 * action expects before calling into it or editing its bindings. Actions 0 to 17 each name one
 * type, and every other value falls to EditProfileActivity. Any mismatch between action and target
 * type throws ClassCastException only when the click happens.
 */
package app.listeners

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import com.norlabex.mars.Common
import com.norlabex.mars.barcode.BarcodeCaptureActivity
import com.norlabex.mars.fragments.FragCreateProfileSettingData
import com.norlabex.mars.fragments.FragMineProfileList
import com.norlabex.mars.fragments.FragOfficialProfilesList
import com.norlabex.mars.fragments.FragRoast
import com.norlabex.mars.fragments.FragShareResultDetail
import com.norlabex.mars.fragments.dialog.BleDeviceScanDialog
import com.norlabex.mars.fragments.dialog.ControlSettingDialog
import com.norlabex.mars.fragments.dialog.EditPointDialog
import com.norlabex.mars.fragments.dialog.SaveProfileDialog
import com.norlabex.mars.fragments.dialog.DeleteAccountDialog
import com.norlabex.mars.fragments.dialog.RorSettingDialog
import com.norlabex.mars.fragments.dialog.ControlPointDialog
import com.norlabex.mars.fragments.dialog.ShareProfileDialog
import com.norlabex.mars.fragments.dialog.SubscriptionSelectDialog
import com.norlabex.mars.fragments.dialog.ClearDeviceWarningDialog
import com.norlabex.mars.fragments.dialog.NoticeLoginDialog
import com.norlabex.mars.subactivity.BaseSubProfileSettingKt
import com.norlabex.mars.subactivity.EditProfileActivity
import com.norlabex.mars.subactivity.NewProfileCreateActivity
import com.sandbox.smart.cn.R

// Routes a click to the handler of the given target, chosen by action.
class MultiClickListener(val target: Any, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> (target as BarcodeCaptureActivity).onActionButtonClicked()
            // The clicked view's id is passed on, so one listener can serve several adjust buttons
            // in the fragment.
            1 -> (target as FragCreateProfileSettingData).adjustHeatPower(view.id)
            2 -> {
                val fragment = target as FragMineProfileList
                fragment.startActivity(Intent(fragment.requireActivity(), NewProfileCreateActivity::class.java))
            }
            3 -> (target as FragOfficialProfilesList).searchRecommand()
            4 -> {
                val roast = target as FragRoast
                // The view's selected state is flipped first and then copied into the switch and
                // the options' enabled flag, so all three stay in step; binding!! throws if the
                // binding is null.
                view.isSelected = !view.isSelected
                roast.binding!!.autoSaveSwitch.isChecked = view.isSelected
                roast.binding!!.autoSaveOptions.isEnabled = view.isSelected
            }
            5 -> {
                val detail = target as FragShareResultDetail
                // The destination reads the cloud id from the bundle under the key
                // "SHARE_RESULT_CLOUD_ID".
                detail.navController.navigate(
                    R.id.action_fragment_share_history_detail_to_fragHistoryDetailChart,
                    bundleOf("SHARE_RESULT_CLOUD_ID" to detail.cloudId)
                )
            }
            6 -> (target as BleDeviceScanDialog).dismiss()
            7 -> (target as ControlPointDialog).adjustDrum(view.id)
            8 -> (target as ControlSettingDialog).stepDrumSpeed(view.id)
            9 -> {
                val dialog = target as DeleteAccountDialog
                val viewModel = dialog.mViewModel
                val context = dialog.requireContext()
                // postValue hands the loading flag to the main thread, and the task then runs on
                // the background executor rather than on the click thread.
                viewModel.loading.postValue(true)
                viewModel.executors.backgroundExecutor.execute(androidx.camera.view.RepositoryTaskRunnable(4, viewModel, context))
            }
            10 -> (target as EditPointDialog).dismiss()
            11 -> {
                val dialog = target as ClearDeviceWarningDialog
                // The entered text must match the expected text without its first two characters.
                if (dialog.enteredText != dialog.expectedText.substring(2, dialog.expectedText.length)) {
                    dialog.onMismatch()
                } else {
                    dialog.onMatch()
                }
            }
            12 -> (target as NoticeLoginDialog).onClick(view)
            13 -> {
                val dialog = target as SaveProfileDialog
                val listener = dialog.callback
                // The trim drops leading and trailing characters at or below a space, control
                // characters included; an empty result is still passed to the callback before the
                // dialog closes.
                val name = dialog.binding!!.inputField.text.toString().trim { it <= ' ' }
                listener.onProfileNameSaved(name)
                dialog.dismiss()
            }
            14 -> {
                val dialog = target as RorSettingDialog
                // Mode 0 opens the preferences privately, and apply stores the current
                // Common.enable30s value asynchronously before the callback runs.
                dialog.requireContext().getSharedPreferences("MARS_PREF", 0).edit()
                    .putBoolean("30s", Common.enable30s).apply()
                dialog.callback.onDismiss()
                dialog.dismiss()
            }
            15 -> (target as ShareProfileDialog).onClick(view)
            16 -> (target as SubscriptionSelectDialog).onClick(view)
            17 -> (target as BaseSubProfileSettingKt).onBackPressed()
            else -> {
                // Action 18 and any other unmatched value land here, so such a target must be an
                // EditProfileActivity; unchanged profiles close nothing and show nothing.
                val activity = target as EditProfileActivity
                if (activity.isProfileChanged()) {
                    SaveProfileDialog().show(activity.supportFragmentManager, "SaveInboxProfileDialog")
                }
            }
        }
    }
}
