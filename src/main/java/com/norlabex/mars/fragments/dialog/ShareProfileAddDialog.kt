/*
 * Lets the user type a share-profile code and submit it to the activity-wide ShareViewModel. The
 * view is inflated from the layout, each required child is looked up by hand, and the results are
 * wrapped in a ButtonsBinding that lives from onCreateView to onDestroyView. The confirm button
 * stays disabled until the trimmed input is longer than six characters. Confirming closes the
 * dialog and passes the trimmed code to addShareProfile.
 */
package com.norlabex.mars.fragments.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.viewbinding.ViewBindings
import app.databinding.ButtonsBinding
import com.norlabex.mars.viewmodel.ShareViewModel
import com.sandbox.smart.cn.R

class ShareProfileAddDialog : BaseDialogFragment2<Unit?>() {
    var binding: ButtonsBinding? = null
    /**
     * Scoped to the activity, so this dialog shares the view model with the activity's other
     * fragments; the lazy lookup runs on first use, when the fragment is attached.
     */
    val viewModel by lazy {
        ViewModelProviders.of(
            requireActivity(),
            ShareViewModel.ShareViewModelFactory(requireActivity().application)
        )
            .get(ShareViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(R.layout.dialog_add_sns_share_profile, container, false)
        // Every view of the layout is required; the first missing one is reported by its resource name
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        val button = ViewBindings.findChildViewById<Button>(rootView, R.id.btn_cancel)
            ?: missingView(R.id.btn_cancel)
        val button2 = ViewBindings.findChildViewById<Button>(rootView, R.id.btn_conform)
            ?: missingView(R.id.btn_conform)
        // The divider, lyButton and lyContent are only checked for presence and are not kept in
        // the binding.
        ViewBindings.findChildViewById<View>(rootView, R.id.divider)
            ?: missingView(R.id.divider)
        val editText: EditText = ViewBindings.findChildViewById<EditText>(rootView, R.id.ed_input_sns_share_profile_code)
            ?: missingView(R.id.ed_input_sns_share_profile_code)
        ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.lyButton)
            ?: missingView(R.id.lyButton)
        ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.lyContent)
            ?: missingView(R.id.lyContent)
        // The cast requires the layout root to be a ConstraintLayout; any other root throws
        // ClassCastException.
        binding = app.databinding.ButtonsBinding(rootView as ConstraintLayout, button,
            button2, editText)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        setDialogSize()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts disabled because the empty field is too short; the watcher re-evaluates it after
        // each edit.
        binding!!.button2.isEnabled = false
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Requires at least seven characters after trimming: "  abc1234 " trims to 7 and
                // enables the button, while "abc123" has 6 and leaves it disabled.
                binding!!.button2.isEnabled = s.toString().trim().length > 6
            }
        }
        binding!!.editText.addTextChangedListener(textWatcher)
        binding!!.button.setOnClickListener { dismiss() }
        binding!!.button2.setOnClickListener {
            val code = binding!!.editText.text.toString().trim()
            // A second guard behind the enabled state, which already rules out empty input.
            if(code.isEmpty()) return@setOnClickListener
            // The code is read before dismissing, and the view model belongs to the activity, so
            // the request does not depend on this dialog staying open.
            dismiss()
            viewModel.addShareProfile(code);

        }
    }
}
