/*
 * Builds a dialog fragment from the dialog_setting_ror layout, with a header, a radio group and a
 * finish button gathered into a RadioFormBinding. onCreateView inflates the layout, checks that
 * the required child views exist and stores the binding. onViewCreated then reads that binding to
 * set the title and attach listeners, so it depends on onCreateView having succeeded first. The
 * binding lives until onDestroy clears it.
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
import app.click.ClickDispatcher
import app.databinding.DialogHeaderBinding as HeaderBinding
import app.databinding.RadioFormBinding
import app.listeners.MultiClickListener
import com.sandbox.smart.cn.R

/**
 * ROR dialog to set ROR value.
 *
 */
class RorSettingDialog: BaseDialogFragment<RorSettingDialog.Callback>() {

    interface Callback {

        fun onDismiss();
    }

    companion object {
        @JvmField
        val TAG = TempUnitDialog::class.java.name
    }

    /**
     * Assigned in onCreateView, read with !! in onViewCreated and set back to null in onDestroy,
     * so reading it outside that span throws.
     */
    @JvmField
    var binding: RadioFormBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_setting_ror, container, false)

        // Look up the required child views; the id of the first missing one is reported
        var id = R.id.btnFinish
        val button = ViewBindings.findChildViewById<Button>(view, R.id.btnFinish)
        if (button != null) {
            id = R.id.ly_header_setting_ror_unit
            val headerView = ViewBindings.findChildViewById<View>(view, R.id.ly_header_setting_ror_unit)
            if (headerView != null) {
                val header = HeaderBinding.bind(headerView)
                // Because id is updated before each lookup, a missing radio group leaves id set to
                // rdg_ror_setting when the throw below runs.
                id = R.id.rdg_ror_setting
                val radioGroup = ViewBindings.findChildViewById<RadioGroup>(view, R.id.rdg_ror_setting)
                if (radioGroup != null) {
                    id = R.id.rdo_30
                    // The two radio buttons are only checked for presence and are not stored in
                    // the binding.
                    if (ViewBindings.findChildViewById<RadioButton>(view, R.id.rdo_30) != null) {
                        id = R.id.rdo_60
                        if (ViewBindings.findChildViewById<RadioButton>(view, R.id.rdo_60) != null) {
                            // The cast throws ClassCastException if the layout root is not a
                            // ConstraintLayout.
                            val root = view as ConstraintLayout
                            binding = RadioFormBinding(root, button, header, radioGroup)

                            //Adjust dialog background
                            dialog!!.window?. let {
                                it.setBackgroundDrawableResource(R.drawable.bg_dialog_white_corner)
                            }
                            // The root is returned only when all five lookups succeed; any failure
                            // falls through to the throw.
                            return root
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its full resource name for the exception
        // message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first one.
        updateWindowLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.controlBar.titleText.text = "ROR"
        binding!!.controlBar.closeButton.setOnClickListener(ClickDispatcher(this, 20))
        // The close and confirm buttons use different listener types, each built with this
        // fragment and an integer code.
        binding!!.optionGroup.setOnCheckedChangeListener(TimerOptionListener())
        binding!!.confirmButton.setOnClickListener(MultiClickListener(this, 14))
    }
}
