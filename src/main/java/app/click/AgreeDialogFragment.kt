package app.click

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.LoginFragmentBinding
import com.norlabex.mars.fragments.dialog.BaseDialogFragment
import com.norlabex.mars.fragments.dialog.CheckedChangeListener
import com.norlabex.mars.subactivity.SplashActivity
import com.sandbox.smart.cn.R

/**
 * First-launch consent, shown by SplashActivity while MARS_PREF "FIRST_IN" is unset. The check box
 * enables OK (CheckedChangeListener on the host); OK clears FIRST_IN and calls listener.onAgree
 * (ViewActionClickListener kind 0); disagree closes the app (ClickDispatcher kind 0); the terms
 * link opens UserServiceTermsActivity (ViewActionClickListener on the host). The consent panel is
 * the host's binding. Back and outside taps do not close it.
 */
class AgreeDialogFragment(val listener: AgreeListener) : BaseDialogFragment<Unit>() {

    constructor() : this(object : AgreeListener { override fun onAgree() {} })

    interface AgreeListener {
        fun onAgree()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy the system re-created has lost its caller; the new splash shows its own.
        if (savedInstanceState != null) dismiss()
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val root = inflater.inflate(R.layout.dialog_agree, container, false)
        // The host must be the SplashActivity, or this cast throws.
        val host = requireActivity() as SplashActivity
        host.binding = LoginFragmentBinding.bind(root.findViewById<View>(R.id.consent_panel)!!)
        host.binding.checkBox.setOnCheckedChangeListener(CheckedChangeListener(host, 1))
        host.binding.button.setOnClickListener(ViewActionClickListener(this, 0))
        root.findViewById<View>(R.id.tv_service_terms)!!.setOnClickListener(ViewActionClickListener(host, TERMS))
        root.findViewById<View>(R.id.btn_cancle)!!.setOnClickListener(ClickDispatcher(this, 0))
        return root
    }

    override fun onResume() {
        super.onResume()
        setDialogWidth(0.72)
    }

    companion object {
        /** ViewActionClickListener's default branch: the service terms from the splash screen. */
        const val TERMS = -1
    }
}
