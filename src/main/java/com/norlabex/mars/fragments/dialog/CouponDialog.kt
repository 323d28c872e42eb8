/*
 * Shows a dialog for entering a coupon code and submits it to the CRM service. The submit button
 * is enabled only while the trimmed input is longer than three characters. Submitting shows a
 * spinner and enqueues applyCoupon, whose response is passed through UserIdCallback into
 * ResultViewModel. The dialog observes resultLiveData and acts only on ResponseEvents whose event
 * is "GET". Code 0 shows a success message that dismisses this dialog, and any other code shows
 * the server's message.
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
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.viewbinding.ViewBindings
import api.ResponseEvent
import app.databinding.LoginFormBinding
import com.google.android.material.textfield.TextInputLayout
import com.norlabex.mars.MultiFragmentObserver
import com.norlabex.mars.beans.Event
import com.norlabex.mars.repository.callback.CrmRepository
import com.norlabex.mars.repository.callback.TaskIdCallback
import com.norlabex.mars.viewmodel.ResultViewModel
import com.norlabex.mars.viewmodel.UserIdCallback
import com.sandbox.smart.cn.R
import request.CouponRequest
import listeners.ClickListenerAdapter

class CouponDialog : BaseDialogFragment2<Unit>(){
    /**
     * Valid only between onCreateView and onDestroyView; the !! uses rely on that window.
     */
    private var binding: LoginFormBinding? = null
    /**
     * Lazy, so requireActivity is first called on first use, after the fragment is attached.
     */
    private val viewModel: ResultViewModel by lazy {
        ViewModelProviders.of(this, ResultViewModel.ResultViewModelFactory(requireActivity().application))
            .get(ResultViewModel::class.java)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): android.view.View? {
        val root = inflater.inflate(R.layout.dialog_coupon, container, false)
        // Views are checked in order, and some are only checked for presence and never stored; id
        // always names the first one missing when the exception is thrown.
        var id = R.id.btn_cancel
        val cancelButton = ViewBindings.findChildViewById<Button>(root, id)
        if (cancelButton != null) {
            id = R.id.btn_conform
            val confirmButton = ViewBindings.findChildViewById<Button>(root, id)
            if (confirmButton != null) {
                id = R.id.divider
                if (ViewBindings.findChildViewById<View>(root, id) != null) {
                    id = R.id.ed_input_coupon
                    val couponInput = ViewBindings.findChildViewById<EditText>(root, id)
                    if (couponInput != null) {
                        id = R.id.lyButton
                        if (ViewBindings.findChildViewById<LinearLayout>(root, id) != null) {
                            id = R.id.pb_coupon
                            val couponProgress = ViewBindings.findChildViewById<ProgressBar>(root, id)
                            if (couponProgress != null) {
                                id = R.id.textly_input_coupon
                                if (ViewBindings.findChildViewById<TextInputLayout>(root, id) != null) {
                                    id = R.id.tv_coupon_title
                                    if (ViewBindings.findChildViewById<TextView>(root, id) != null) {
                                        val layout = root as ConstraintLayout
                                        binding = LoginFormBinding(layout, cancelButton, confirmButton, couponInput, couponProgress)
                                        return layout
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        applyDialogSize()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button starts disabled because the input starts empty. After every edit, the trimmed
        // length is checked again: "abc " trims to 3 and leaves it disabled, while "abcd" enables
        // it.
        binding!!.registerButton.isEnabled = false
        binding!!.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(c: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(c: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding!!.registerButton.isEnabled = s.toString().trim().length > 3
            }
        })
        binding!!.registerButton.setOnClickListener(ClickListenerAdapter{
            // The trimmed text is sent, and the spinner shows until the observer below receives a
            // matching response.
            val coupon: String = binding!!.passwordInput.text.toString().trim()
            coupon?.let {
                binding!!.progressBar.setVisibility(android.view.View.VISIBLE)
                val resultCallback = UserIdCallback(viewModel, requireContext())
                // The call is enqueued only if applyCoupon returns one; the result then flows
                // through UserIdCallback into viewModel.resultLiveData.
                CrmRepository.service.applyCoupon(CouponRequest(it))?.enqueue(TaskIdCallback(resultCallback))
            }
        })
        binding!!.loginButton.setOnClickListener(ClickListenerAdapter{
            dismiss()
        })

        viewModel.resultLiveData.observe(viewLifecycleOwner,MultiFragmentObserver(17,{
            ((it as Event<*>?)?.getContentIfNotHandled() as ResponseEvent?)?.takeIf { it.event == "GET" }?.let {
                binding!!.progressBar.setVisibility(android.view.View.INVISIBLE)
                when(it.code){
                    // Code 0 is treated as success; any other code takes the else branch.
                    0 -> {
                        val messageDialog = MessageDialog(
                            getString(R.string.create_success),
                            getString(R.string.update_success)
                        )
                        // This hook dismisses the coupon dialog itself, not only the message.
                        messageDialog.resultProvider = {
                            dismiss()
                        }
                        messageDialog.show(childFragmentManager, "CouponDialog")
                    }
                    else -> {
                        // With a non-zero code and a null msg, the only visible change is the
                        // hidden spinner.
                        it.msg?.let {
                            MessageDialog( getString(R.string.coupon),it).show(childFragmentManager, "CouponDialog")
                        }
                    }
                }
            }
        }))
    }

    companion object {
        const val requestCode = 0
    }
}
