package com.norlabex.mars.subactivity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProviders
import app.click.AgreeDialogFragment
import app.databinding.LoginFragmentBinding
import com.norlabex.mars.fragments.DispatchClickListener
import com.norlabex.mars.fragments.LiveDataObserver
import com.norlabex.mars.fragments.TaggedObserver
import com.norlabex.mars.fragments.dialog.SwitchObserver
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.viewmodel.MemberBenefitsViewModel
import com.sandbox.smart.cn.R

/**
 * The launcher. Its view model loads the member-benefit table and checks the app version; the
 * result (updated) goes to SwitchObserver: on the first launch (MARS_PREF "FIRST_IN" unset) it
 * shows the consent dialog, with a signed-in user and a reachable server it refreshes the user
 * first (the result event moves on through TaggedObserver kind 9), otherwise it moves on at once.
 * The next screen is picked by DispatchClickListener's splash branch, or is the message of a tapped
 * push (extra "messageId").
 */
class SplashActivity : AppCompatActivity(), AgreeDialogFragment.AgreeListener {

    lateinit var mViewModel: MemberBenefitsViewModel

    /** The consent panel, set when the consent dialog builds its view. */
    lateinit var binding: LoginFragmentBinding

    lateinit var agreeDialog: AgreeDialogFragment

    /** The stored user, null when signed out. */
    var user: UserEntity? = null

    var needAgreement = false

    /** The link the app was started with, or null for a plain launch. */
    var launchData: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val copyright: ViewDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        copyright.lifecycleOwner = this

        launchData = intent.data
        needAgreement = getSharedPreferences("MARS_PREF", MODE_PRIVATE).getBoolean("FIRST_IN", true)
        agreeDialog = AgreeDialogFragment(this)

        mViewModel = ViewModelProviders.of(this, MemberBenefitsViewModel.MemberBenefitsViewModelFactory(application))
            .get(MemberBenefitsViewModel::class.java)
        mViewModel.user.observe(this, LiveDataObserver(this, 3))
        mViewModel.benefits.observe(this, TaggedObserver(this, 9))
        mViewModel.updated.observe(this, SwitchObserver(this, SPLASH))
        mViewModel.checkAppVersion()
    }

    /** Consent given: the version check runs again and this time moves on. */
    override fun onAgree() {
        needAgreement = false
        mViewModel.checkAppVersion()
    }

    /**
     * Opens the next screen; with finish the splash leaves the back stack. Started from a tapped
     * push (its data payload as extras), it opens that message's screen instead, which comes back
     * here without the message when it shows no page.
     */
    fun startNextPage(finish: Boolean) {
        val messageId = intent.getStringExtra("messageId")
        if (messageId != null) {
            startActivity(Intent(this, NotifyActivity::class.java).putExtra("messageId", messageId))
        } else {
            DispatchClickListener(this, NEXT_PAGE).onClick(null)
        }
        if (finish) {
            finish()
        }
    }

    fun proceed(finish: Boolean) = startNextPage(finish)

    companion object {
        /** SwitchObserver's splash branch. */
        const val SPLASH = 1

        /** DispatchClickListener's splash branch (any kind above 20). */
        const val NEXT_PAGE = 21
    }
}
