package com.norlabex.mars.subactivity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TaskStackBuilder
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.api.handlers.ApiManager
import app.api.handlers.ShareProfileCallback
import app.databinding.DeeplinkActivityBinding
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.ChangeObserver
import com.norlabex.mars.HomeActivity
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.observable.ResponseFromDeepLink
import com.norlabex.mars.fragments.TaggedObserver
import com.norlabex.mars.fragments.TaggedObserver2
import com.norlabex.mars.viewmodel.DeepLinkCallback
import com.norlabex.mars.viewmodel.DeepLinkViewModel
import com.norlabex.mars.viewmodel.DeeplinkFirmwareUpdate
import com.norlabex.mars.viewmodel.DeeplinkIncodePath
import com.norlabex.mars.viewmodel.ShareViewModel
import com.sandbox.smart.cn.R
import kotlinx.coroutines.launch
import session.SessionManager

/**
 * Entry of links into the app, sandboxsmart://ACTION/ARGS (the manifest's intent filter):
 * - profile/CODE adds the profile shared under CODE (signed-in users only); the result goes to
 *   TaggedObserver kind 7, the shared profile (the event flow) is stored with the other shared
 *   profiles and the link ends at home; signed out, it is followed again once a user signs in;
 * - incode/PATH1/PATH2 hands both device incode paths to ConnectDeviceActivity (TaggedObserver2
 *   kind 5);
 * - firmware/VERSION asks ConnectDeviceActivity for that firmware (ChangeObserver kind 7).
 * Any other link shows the wrong-link text and reports DISALLOW_URL.
 */
class DeepLinkActivity : AppCompatActivity() {

    lateinit var binding: DeeplinkActivityBinding
    lateinit var mViewModel: DeepLinkViewModel

    /** True while a profile link waits for a sign-in (the login notice was shown). */
    private var waitingForUser = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        waitingForUser = savedInstanceState?.getBoolean(KEY_WAITING_FOR_USER) ?: false
        binding = DataBindingUtil.setContentView(this, R.layout.activity_deeplink)
        binding.lifecycleOwner = this
        binding.messageText.visibility = View.GONE

        mViewModel = ViewModelProviders.of(this, DeepLinkViewModel.DeepLinkViewModelFactory(application))
            .get(DeepLinkViewModel::class.java)
        mViewModel.isLoading.observe(this) { binding.setLoading(it == true) }
        mViewModel.deepLinkResult.observe(this, TaggedObserver(this, 7))
        mViewModel.navigationResult.observe(this, TaggedObserver2(this, 5))
        mViewModel.errorResult.observe(this, ChangeObserver(this, 7))

        // The stored user (null when signed out) becomes the session's, as the splash sets it. The
        // link is followed once it is known (a configuration change keeps the view model, so only
        // once), and a profile link that asked for a login again when a user has signed in.
        mViewModel.user.observe(this) { user ->
            user?.let { SessionManager.getInstance().user.value = it }
            if (!mViewModel.uri.isInitialized || (user != null && waitingForUser)) handleLink(intent.data)
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.eventFlow.collect { profile ->
                    ViewModelProviders.of(this@DeepLinkActivity, ShareViewModel.ShareViewModelFactory(application))
                        .get(ShareViewModel::class.java).syncLocalProfile(AppHelpers.toShareEntity(profile))
                    TaskStackBuilder.create(this@DeepLinkActivity)
                        .addNextIntent(Intent(this@DeepLinkActivity, HomeActivity::class.java)).startActivities()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_WAITING_FOR_USER, waitingForUser)
    }

    /** Follows the link; see the class comment for the forms understood. */
    fun handleLink(uri: Uri?) {
        mViewModel.uri.value = uri
        mViewModel.deepLinkUrl = uri?.toString()
        val args = uri?.pathSegments ?: emptyList()
        waitingForUser = false
        when (uri?.host) {
            "profile" -> {
                val code = args.firstOrNull()
                mViewModel.deepLinkId = code
                when {
                    code == null -> wrongLink()
                    !SessionManager.getInstance().validateToken() -> {
                        waitingForUser = true
                        mViewModel.deepLinkResult.value =
                            Event(ResponseFromDeepLink(ResponseFromDeepLink.HintAction.NO_USER, 0, null))
                    }
                    else -> ApiManager.getInstance().service.addShareProfile(code)
                        .enqueue(ShareProfileCallback(DeepLinkCallback(mViewModel)))
                }
            }
            "incode" -> mViewModel.navigationResult.value =
                Event(DeeplinkIncodePath(args.getOrNull(0), args.getOrNull(1)))
            "firmware" -> mViewModel.errorResult.value = Event(DeeplinkFirmwareUpdate(args.firstOrNull()))
            else -> wrongLink()
        }
    }

    private fun wrongLink() {
        binding.messageText.visibility = View.VISIBLE
        mViewModel.deepLinkResult.value =
            Event(ResponseFromDeepLink(ResponseFromDeepLink.HintAction.DISALLOW_URL, 0, null))
    }

    private companion object {
        const val KEY_WAITING_FOR_USER = "waitingForUser"
    }
}
