/*
 * Dialog offering two ways to share a result. Social share goes straight to the callback and
 * dismisses. Direct share swaps in an input pane, and its trimmed text goes to onProfileConfirmed
 * together with the share title. The binding is set in onCreateView and read with !! by every
 * handler, so they need the view to exist. Showing the input pane also turns off cancelling by
 * back press or outside touch, and ShareEmailTextWatcher enables the action button only for
 * email-shaped input.
 */
package com.norlabex.mars.fragments.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sandbox.smart.cn.R
import app.databinding.DialogShareProfileBinding

/**
 * When showShareOnly is true, the dialog opens directly on the input pane. shareTitle reaches the
 * callback as its imagePath argument.
 */
class ShareProfileDialog2(private val shareTitle: String?, private val showShareOnly: Boolean, private val mCallback: ShareProfileDialog2.ShareProfileCallback) :
    BaseDialogFragment<ShareProfileDialog2.ShareProfileCallback?>(),
    View.OnClickListener {
    var binding: DialogShareProfileBinding? = null
    override fun onClick(view: View) {
        when (view.id) {
            // Input made only of characters at or below a space counts as empty: nothing is called
            // and the dialog stays open.
            R.id.confirm_button -> if (binding!!.inputEdit.text.toString().trim { it <= ' ' } != "") {
                val name: String = binding!!.inputEdit.text.toString().trim()
                mCallback.onProfileConfirmed(name, shareTitle)
                dismissAllowingStateLoss()
            }

            R.id.btn_cancle -> dismissAllowingStateLoss()
            R.id.btnShare_Social -> {
                mCallback.onSocialShare()
                dismissAllowingStateLoss()
            }

            // Same pane switch as the direct button and showShareOnly: the input pane replaces the
            // choice content, and the dialog can no longer be cancelled by back press or outside
            // touch.
            R.id.btnShare_Member -> {
                binding!!.contentLayout.visibility=View.GONE
                binding!!.bottomLayout.visibility=View.VISIBLE
                binding!!.actionButton.visibility=View.VISIBLE
                dialog?.setCanceledOnTouchOutside(false)
                dialog?.setCancelable(false)

            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            DialogShareProfileBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applied before any listener is wired, so a share-only dialog never shows the choice
        // content.
        if (showShareOnly) {
            binding!!.contentLayout.visibility=View.GONE
            binding!!.bottomLayout.visibility=View.VISIBLE
            binding!!.actionButton.visibility=View.VISIBLE
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
        }
        binding!!.includedLogin.titleView.setText( getString(R.string.share_history_record))
        binding!!.titleText.setText(getString(R.string.share_your_result))
        binding!!.loginButton.setOnClickListener {
            mCallback.onSocialShare()
            dismissAllowingStateLoss()
        }
        binding!!.directButton.setOnClickListener {
            binding!!.contentLayout.visibility=View.GONE
            binding!!.bottomLayout.visibility=View.VISIBLE
            binding!!.actionButton.visibility=View.VISIBLE
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
        }
        binding!!.includedLogin.cancelButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding!!.actionButton.setOnClickListener {
            // Empty trimmed input leaves the dialog open and does not call the callback.
            val text: CharSequence = binding!!.inputEdit.text.toString().trim()
            if (text.isNotEmpty()) {
                val name: String = binding!!.inputEdit.text.toString().trim()
                mCallback.onProfileConfirmed(name, shareTitle)
                dismissAllowingStateLoss()
            }
        }
        // Registered last. Until the first edit, the action button keeps whatever enabled state it
        // already had.
        binding!!.inputEdit.addTextChangedListener(ShareEmailTextWatcher(this))

    }

    /**
     * Implemented by the caller, which receives the chosen name, the share title, or a
     * social-share request.
     */
    interface ShareProfileCallback {
        fun onProfileConfirmed(name: String, imagePath: String?)
        fun onSocialShare()
    }

    companion object {
        const val FLAG_DEFAULT = 0
    }
}
