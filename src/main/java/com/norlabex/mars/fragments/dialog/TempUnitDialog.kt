/*
 * Shows a dialog for choosing the temperature unit and binds its layout by hand. Each required
 * child is looked up in turn, and the dialog fails with the resource name of the first one
 * missing. Once bound, onViewCreated sets the header title and wires the close button, the radio
 * group and the finish button to their handlers. The binding is released in onDestroy, so nothing
 * may read it after that.
 */
package com.norlabex.mars.fragments.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.databinding.DialogHeaderBinding
import app.databinding.DialogSettingTempBinding
import com.norlabex.mars.fragments.ViewClickHandler
import com.sandbox.smart.cn.R

class TempUnitDialog : BaseBindingDialogFragment<TempUnitDialog.TempUnitCallback>() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Set only when every required view was found in onCreateView; cleared again in onDestroy.
     */
    var binding: DialogSettingTempBinding? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_setting_temp, container, false)
        // id of the view being looked up, reported if it is missing
        var id = R.id.btnFinish
        val button = ViewBindings.findChildViewById<Button>(view, R.id.btnFinish)
        if (button != null) {
            // id is moved to the next view before each lookup, so a failure always reports the
            // view that was actually null.
            id = R.id.ly_header_setting_temp_unit
            val headerView = ViewBindings.findChildViewById<View>(view, R.id.ly_header_setting_temp_unit)
            if (headerView != null) {
                val header = DialogHeaderBinding.bind(headerView)
                id = R.id.rdg_temp_setting
                val radioGroup = ViewBindings.findChildViewById<RadioGroup>(view, R.id.rdg_temp_setting)
                if (radioGroup != null) {
                    id = R.id.rdo_celsius
                    if (ViewBindings.findChildViewById<RadioButton>(view, R.id.rdo_celsius) != null) {
                        id = R.id.rdo_fahrenheit
                        if (ViewBindings.findChildViewById<RadioButton>(view, R.id.rdo_fahrenheit) != null) {
                            val layout = view as ConstraintLayout
                            binding = DialogSettingTempBinding(layout, button, header, radioGroup)
                            // Swaps the default window background for a rounded white one; the !!
                            // throws if the dialog has not been created yet.
                            dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_white_corner)
                            return layout
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed. For example, if rdg_temp_setting is absent, id still
        // holds that id, and its resource name goes into the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        onDialogResume()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Depends on onCreateView having bound the views; it throws once onDestroy has cleared
        // them.
        val binding = binding!!
        binding.includedLogin.title.text = getString(R.string.temperature_unit)
        binding.includedLogin.closeButton.setOnClickListener(ViewClickHandler(this, 15))
        binding.radioGroup.setOnCheckedChangeListener(TemperatureUnitListener())
        binding.button.setOnClickListener(com.google.android.material.search.ScreenClickListener(this, 17))
    }

    /**
     * Callback type given to BaseBindingDialogFragment; onSelected takes no argument, so the
     * chosen unit is not passed through it.
     */
    interface TempUnitCallback {
        fun onSelected()
    }
}
