/*
 * Shows a login prompt: the login button opens AccountActivityKt and dismisses, and the cancel
 * button only dismisses. Both button listeners forward to onClick, which picks the action by view
 * id. The Int constructor only sets lowMode, which onResume reads on every resume to size the
 * dialog at 0.4 instead of 0.72.
 */
package com.norlabex.mars.fragments.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.norlabex.mars.subactivity.AccountActivityKt
import com.sandbox.smart.cn.R

class LoginNoticeDialog: BaseDialogFragment<Unit>, View.OnClickListener {

    private lateinit var btnCancel: Button
    private lateinit var btnLogin:  Button
    private var lowMode = false

    constructor():super()

    /**
     * The Int value is ignored; any call through this constructor selects low mode.
     */
    constructor(any:Int):this() {
        lowMode = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Makes the window background transparent so only the layout's own background shows;
        // skipped when no dialog exists.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.dialog_notice_login,container,false)
    }

    override fun onResume() {
        super.onResume()
        if (lowMode) {
            setDialogWidth(0.4)
        }else {
            setDialogWidth(0.72)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnCancel = view.findViewById(R.id.btn_cancle)
        btnLogin = view.findViewById(R.id.btn_ok)
        btnCancel.setOnClickListener { view->
            this@LoginNoticeDialog.onClick(view)
        }
        btnLogin.setOnClickListener { view->
            this@LoginNoticeDialog.onClick(view)
        }
    }

    override fun onClick(v: View?) {
        // Ids other than the two buttons fall through and do nothing.
        when (v?.id) {
            R.id.btn_ok -> {
                // The activity starts before dismissal, while requireActivity still returns the
                // host.
                val intent = Intent(requireActivity(), AccountActivityKt::class.java)
                startActivity(intent)
                dismiss()
            }
            R.id.btn_cancle -> {
                dismiss()
            }
        }
    }

}
