/*
 * Shows a title, a content text and one finish button, whose text can be replaced. A click on the
 * button runs resultProvider when it is set and dismisses otherwise. Each secondary constructor
 * sets one of buttonText, heightDp or compact, and onResume turns these into the width percent
 * each time the dialog resumes.
 */
package com.norlabex.mars.fragments.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sandbox.smart.cn.R
import app.databinding.MessageDialogBinding

/**
 * @param title the title of this dialog
 * @param content the content you need to display inside of this alert dialog
 */
open class MessageDialog(private val title: String, private val content: String) :
    BaseDialogFragment2<Unit>(), View.OnClickListener {

    private var heightDp: Int? = null
    private var buttonText: String? = null
    private var binding: MessageDialogBinding? = null
    private var compact = false
    var resultProvider: (() -> Unit)? = null

    constructor(title: String, content: String, buttonContent: String) : this(title, content) {
        this.buttonText = buttonContent
    }

    constructor(title: String, content: String, heightDp: Int) : this(title, content) {
        this.heightDp = 40
    }

    /**
     * Overload resolution sends a String to the button-text constructor and an Int to the heightDp
     * one, so only other types or a null third argument reach this one.
     */
    constructor(title: String, content: String, flag: Any?) : this(title, content) {
        this.compact = true
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // invoke returns Unit, never null, so with a provider set the dialog is not dismissed
            // here; the provider has to dismiss it if needed.
            R.id.btnFinish -> resultProvider?.invoke() ?: run {
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        binding = MessageDialogBinding.inflate(inflater, group)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // heightDp takes priority over compact: the Int constructor stores 40, giving 40 percent;
        // compact also gives 40; the default is 72.
        heightDp?.let { setWidthPercent(this, it) } ?: if (compact) setWidthPercent(this, 40) else setWidthPercent(this, 72)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            titleText.text = this@MessageDialog.title
            contentText.text = this@MessageDialog.content
            // Without a button text, the finish button keeps the layout's own text.
            buttonText?.let {
                finishButton.text = it
            }
            finishButton.setOnClickListener(this@MessageDialog)
        }
    }
}
