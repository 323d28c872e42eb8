/*
 * Shows a dialog of switches for chart display options, seeded from constructor flags, and reports
 * the user's choices through InformationShowCallback only when the confirm button is pressed.
 * onCreateView inflates the layout, requires each listed child view and builds the binding;
 * onViewCreated then wires listeners, sets initial switch states and finally applies role-based
 * enabling. switchFour drives switchFive: while switchFour is checked, switchFive is forced on and
 * locked. The close button dismisses without calling the callback.
 */
package com.norlabex.mars.fragments.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import com.google.android.material.switchmaterial.SwitchMaterial
import com.norlabex.mars.beans.auth.Groups
import com.sandbox.smart.cn.R
import app.databinding.DialogHeaderBinding
import app.databinding.SwitchSettingsBinding
import model.DialogModel
import session.SessionManager

class InformationShowDialog(
    val showRealTemp: Boolean,
    val showRorValue: Boolean,
    val showInformation: Boolean,
    val showControlPoint: Boolean,
    val mode: Int,
    val mCallback: InformationShowCallback
) : BaseBindingDialogFragment<DialogModel>() {



    /**
     * Set in onCreateView and cleared in onDestroy; onViewCreated dereferences it with !!, so it
     * must run between the two.
     */
    var binding: SwitchSettingsBinding? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.dialog_profile_setting_information_show, container, false)
        // Finds a direct child of the root; a missing view fails with its resource name
        fun <T : View> requireChildView(id: Int): T =
            ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        val barrierEnd = requireChildView<Barrier>(R.id.barrier_title_end)
        val btnConformInformation = requireChildView<Button>(R.id.btn_conform_information)
        val divideControlPoint = requireChildView<View>(R.id.divider_control_point)
        val divideRor = requireChildView<View>(R.id.divider_ror)
        val divideRealTemp = requireChildView<View>(R.id.divider_temp)
        val guildeLineEnd = requireChildView<Guideline>(R.id.guildeline_end)
        val guildelineStart = requireChildView<Guideline>(R.id.guildeline_title_start)
        val lyHeaderInformation = requireChildView<View>(R.id.ly_header_information)
        val headerInformation = DialogHeaderBinding.bind(lyHeaderInformation)
        val swControlPoint = requireChildView<SwitchMaterial>(R.id.sw_control_point)
        val swInformation = requireChildView<SwitchMaterial>(R.id.sw_information)
        val swRealTemp = requireChildView<SwitchMaterial>(R.id.sw_realtemp)
        val swRorButton = requireChildView<SwitchMaterial>(R.id.sw_ror_all)
        val swRorValue = requireChildView<SwitchMaterial>(R.id.sw_ror_value)
        val deviderInformation = requireChildView<TextView>(R.id.tv_control_point_title)
        val tvInformation = requireChildView<TextView>(R.id.tv_information_title)
        val barrierText = requireChildView<TextView>(R.id.tv_realtemp_show_title)
        val btnConform = requireChildView<TextView>(R.id.tv_ror_show_title)
        // Every id above is looked up, so a layout missing any of them fails here with its
        // resource name, even when the view is not passed to the binding.
        binding = SwitchSettingsBinding(
                rootView as ConstraintLayout,
                btnConformInformation,
                headerInformation,
            swControlPoint,
            swInformation,
            swRealTemp,
            swRorButton,
            swRorValue,
            btnConform
            )
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * Outside touches do not cancel the dialog, so leaving it goes through the close or confirm
     * buttons; the size is reapplied on each resume.
     */
    override fun onResume() {
        super.onResume()
        dialog?.setCanceledOnTouchOutside(false)
        setDialogSize(0.53)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding!!) {
            header.title.text = getString(R.string.information_switch_title)
            header.closeButton.setOnClickListener {
                dismiss()
            }
            // Checking switchFour forces switchFive on and disables it; unchecking only re-enables
            // switchFive and keeps its current value.
            fun updateEnableStates() {
                if (switchFour.isChecked) {
                    switchFive.isChecked = true
                    switchFive.isEnabled = false
                } else {
                    switchFive.isEnabled = true
                }
            }
            switchFour.setOnCheckedChangeListener { view, _ ->
                updateEnableStates()
            }

            // Confirm sends the values in this order, then dismisses. The ROR value is gated by
            // switchTwo: with switchTwo off and switchFive on, onRorAllChanged receives false.
            button.setOnClickListener { view: View ->
                mCallback.onIntervalChanged(mode)
                mCallback.onRealTempChanged(switchThree.isChecked)
                // RorValue の選択は informationマスターをさせる
                val rorChecked = if (!switchTwo.isChecked) {
                    false
                } else {
                    switchFive.isChecked
                }
                mCallback.onInformationChanged(switchTwo.isChecked)
                mCallback.onControlPointChanged(switchOne.isChecked)
                mCallback.onRorAllChanged(rorChecked)
                dismiss()
            }
            switchThree.isChecked = showRealTemp
            // switchFive starts unchecked whenever showInformation is false, whatever showRorValue
            // says.
            switchFive.isChecked = if (showInformation == false) {
                false
            } else {
                showRorValue
            }
            // The switchFour listener is already attached, so a change here from unchecked to true
            // runs updateEnableStates and checks switchFive even if showRorValue was false.
            switchFour.isChecked = showInformation
            if (showInformation) {
                switchFive.isEnabled = false
            }
            switchOne.isChecked = showControlPoint
            // switchTwo reflects whether mode is 0.
            switchTwo.isChecked = mode == 0
            /**
             * ROLE_LV1〜ROLE_ADMIN 以外はROR関係のものはすべて無効にする
             */
            val role = SessionManager.instance.initData
            // Runs last, so it overrides the earlier enable states: a role outside
            // ROLE_LV1..ROLE_ADMIN disables label, switchFour and switchFive, while a role inside
            // re-enables switchFive even when switchFour is checked.
            if (role >= Groups.ROLE_LV1 && role <= Groups.ROLE_ADMIN) {
                label.isEnabled = true
                switchFour.isEnabled = true
                switchFive.isEnabled = true
            } else {
                label.isEnabled = false
                switchFour.isEnabled = false
                switchFive.isEnabled = false
            }

        }

    }


    /**
     * TAG is the simple class name, usable as a fragment tag.
     */
    companion object {
        @JvmField
        val TAG: String? = InformationShowDialog::class.simpleName
    }

    /**
     * Each method is called once per confirm press, with the values taken at that moment.
     */
    interface InformationShowCallback {
        fun onIntervalChanged(intervalMode: Int)
        fun onRealTempChanged(show_realTemp: Boolean)
        fun onRorAllChanged(showRor: Boolean)
        fun onControlPointChanged(showController: Boolean)
        fun onInformationChanged(showInformation: Boolean)

    }

}
