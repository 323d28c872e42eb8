/*
 * Asks for a profile name and passes it to the SaveProfileListener callback. onCreateView inflates
 * the layout and assembles the binding by hand, failing with the first missing view's id.
 * onViewCreated sets the title and attaches a watcher that updates the confirm button and a length
 * counter on each edit. It also wires the buttons: confirm hands over the name without closing the
 * dialog, and back closes it.
 */
package com.norlabex.mars.fragments.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.sandbox.smart.cn.R
import app.databinding.DialogHeaderBinding as HeaderBinding
import app.databinding.InputFormBinding

class SaveProfileDialog : BaseDialogFragment<SaveProfileDialog.SaveProfileListener>() {

    interface SaveProfileListener {
        fun onProfileNameSaved(name: String)
    }

    /**
     * Built in onCreateView and cleared in onDestroyView, so it exists only while the view does;
     * the watcher and click handlers read it through !!.
     */
    var binding: InputFormBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.dialog_save_profile, container, false)
        // Look up every required child view; the id of the first missing one is reported
        var missingId = R.id.LLMemberShare
        // LLMemberShare and tv_share_member_title are checked for presence but not kept in the
        // binding.
        if (ViewBindings.findChildViewById<LinearLayout>(v, R.id.LLMemberShare) != null) {
            missingId = R.id.confirm_button
            val confirmButton = ViewBindings.findChildViewById<Button>(v, R.id.confirm_button)
            if (confirmButton != null) {
                missingId = R.id.ed_profile_name
                val inputField = ViewBindings.findChildViewById<EditText>(v, R.id.ed_profile_name)
                if (inputField != null) {
                    missingId = R.id.ly_header_save_profile
                    val header = ViewBindings.findChildViewById<View>(v, R.id.ly_header_save_profile)
                    if (header != null) {
                        val controlBar = HeaderBinding.bind(header)
                        missingId = R.id.tv_profile_name_lenght
                        val labelView = ViewBindings.findChildViewById<TextView>(v, R.id.tv_profile_name_lenght)
                        if (labelView != null) {
                            missingId = R.id.tv_share_member_title
                            if (ViewBindings.findChildViewById<TextView>(v, R.id.tv_share_member_title) != null) {
                                // The root must be a LinearLayout, or the cast throws.
                                val root = v as LinearLayout
                                binding = InputFormBinding(root, confirmButton, inputField, controlBar, labelView)
                                return root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null

    }

    @SuppressLint("MissingInflatedId")
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        binding!!.controlBar.titleText.text = getString(R.string.save_profile)
        // The limit is only shown in the counter; the watcher does not shorten the text.
        val limit = resources.getInteger(R.integer.profile_name_max)
        // Only onTextChanged acts, so the counter and button keep their layout state until the
        // first edit.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                if (s != null) {
                    // The button is enabled only while the text has a non-blank character. The
                    // counter uses the untrimmed length, so "  ab" shows 4 against the limit.
                    if (s.trim().isNotEmpty()) {
                        binding!!.confirmButton.isEnabled = true
                        // If the limit were 20, typing "abc" would show 3/20.
                        val text = String.format("%d/%d", s.length, limit)
                        binding!!.labelView.text = text
                    } else {
                        binding!!.confirmButton.isEnabled = false
                        binding!!.labelView.text = String.format("%d/%d", s.length, limit)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
        binding!!.inputField.addTextChangedListener(watcher)

        binding!!.confirmButton.setOnClickListener {
            // Ignores clicks on a blank name, which covers a button state not yet set by the
            // watcher.
            if (binding!!.inputField.text.trim().isEmpty()) return@setOnClickListener
            // The name is passed untrimmed, leading and trailing spaces included, and the dialog
            // stays open.
            val name = binding!!.inputField.text.toString()
            callback.onProfileNameSaved(name)
        }

        // Closes without calling the callback.
        binding!!.controlBar.backButton.setOnClickListener {
            dismiss()
        }

    }


    companion object {
        const val DEFAULT_VALUE = 0
    }


}
