/*
 * Dialog for choosing between an in-app purchase path and a web path for a subscription. Either
 * choice notifies the optional callback and then dismisses, and cancel only dismisses. The
 * callback is assigned in init from the constructor argument. The binding is inflated in
 * onCreateView before onViewCreated wires the buttons and sets the title.
 */
package com.norlabex.mars.fragments.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sandbox.smart.cn.R
import app.databinding.DialogSubscriptionSelectBinding

class SubscriptionSelectDialog(
    callback: SubscriptionSelectCallback?,
) : BaseDialogFragment<ShareProfileDialog2.ShareProfileCallback?>(), View.OnClickListener {

    /**
     * Nullable: with no callback, both choices only dismiss the dialog.
     */
    private val callback: SubscriptionSelectCallback?
    private var binding: DialogSubscriptionSelectBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogSubscriptionSelectBinding.inflate(inflater, container, false)
        return binding!!.root;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dismissal happens whether or not a callback exists.
        binding!!.btnIap.setOnClickListener {
            if (null != callback) {
                callback.onIapSelected()
            }
            dismissAllowingStateLoss()
        }
        binding!!.btnWeb.setOnClickListener {
            if (null != callback) {
                callback.onWebSelected()
            }
            dismissAllowingStateLoss()
        }
        binding!!.lySubscriptionSelect.cancelButton.setOnClickListener {
            dismissAllowingStateLoss()

        }
        binding!!.lySubscriptionSelect.titleView.text =
            getString(R.string.iap_subscription_path)
    }

    interface SubscriptionSelectCallback {
        fun onIapSelected()
        fun onWebSelected()
    }

    /**
     * Keyed by view id, with the same actions as the listeners set in onViewCreated; btn_cancle
     * only dismisses.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_iap -> {
                if (null != callback) {
                    callback.onIapSelected()
                }
                dismissAllowingStateLoss()
            }
            R.id.btn_cancle ->
                dismissAllowingStateLoss()
            R.id.btn_web -> {
                if (null != callback) {
                    callback.onWebSelected()
                }
                dismissAllowingStateLoss()
            }


        }
    }

    companion object {
        const val FLAG_DEFAULT = 0
    }

    /**
     * Assigning the val here is what initializes callback. Kotlin runs init blocks and property
     * initializers in declaration order.
     */
    init {
        this.callback = callback
    }
}
