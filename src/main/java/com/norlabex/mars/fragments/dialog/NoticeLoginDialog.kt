/*
 * Shows a notice dialog with a title, a message and two buttons. onCreateView inflates the layout,
 * and onViewCreated then binds the lateinit views and sets their text, so those fields must not be
 * read earlier. The OK button opens WebViewActivity on its VIP plan page and closes the dialog,
 * while cancel only closes it. onResume resizes the dialog each time it comes back to the
 * foreground.
 */
package com.norlabex.mars.fragments.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.listeners.MultiClickListener
import com.norlabex.mars.Common
import com.norlabex.mars.subactivity.WebViewActivity
import com.sandbox.smart.cn.R

class NoticeLoginDialog : BaseDialogFragment<Unit>(),
    View.OnClickListener {
    lateinit var tvTitle: TextView
    lateinit var tvContent: TextView
    lateinit var btnCancel: Button
    lateinit var btnOk: Button
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.dialog_notice_login, container, false)
    }


    override fun onResume() {
        super.onResume()
        // This runs in onResume, so the size is set again every time the dialog resumes.
        resizeDialog(0.72)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)
        // The id is spelled btn_cancle; it must match both the layout and the branch in onClick.
        btnCancel = view.findViewById(R.id.btn_cancle)
        btnOk = view.findViewById(R.id.btn_ok)

        tvTitle.text = getString(R.string.notice)
        tvContent.text = getString(R.string.grade_reject)
        btnOk.text = getString(R.string.subscription)
        // Each button gets a wrapper listener built around this dialog with its own code; onClick
        // below tells them apart by view id.
        btnCancel.setOnClickListener(com.google.android.material.search.DialogClickListener(this, 9))
        btnOk.setOnClickListener(MultiClickListener(this, 12))
    }

    /**
     * A null view or an unknown id matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_ok -> {
                val urls = Common.urls
                // requireActivity throws if the dialog is no longer attached to an activity.
                val intent = Intent(requireActivity(), WebViewActivity::class.java)
                intent.putExtra("WEBVIEW_GOTO", WebViewActivity.VIP_PLAN)
                requireActivity().startActivity(intent)
                // The web page is started first and the dialog is closed afterwards.
                dismiss()
            }
            R.id.btn_cancle -> {
                dismiss()
            }
        }
    }
}
