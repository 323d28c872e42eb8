package com.norlabex.mars.subactivity

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import app.api.handlers.ApiManager
import app.api.handlers.ShareProfileCallback
import app.databinding.DeeplinkActivityBinding
import com.norlabex.mars.ChangeObserver
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.observable.ResponseFromDeepLink
import com.norlabex.mars.fragments.TaggedObserver
import com.norlabex.mars.fragments.TaggedObserver2
import com.norlabex.mars.viewmodel.DeepLinkCallback
import com.norlabex.mars.viewmodel.DeepLinkViewModel
import com.norlabex.mars.viewmodel.DeeplinkFirmwareUpdate
import com.norlabex.mars.viewmodel.DeeplinkIncodePath
import com.sandbox.smart.cn.R
import session.SessionManager

/**
 * Entry of links into the app, sandboxsmart://ACTION/ARGS (the manifest's intent filter):
 * - profile/CODE adds the profile shared under CODE (signed-in users only); the result goes to
 *   TaggedObserver kind 7;
 * - incode/PATH1/PATH2 hands both device incode paths to ConnectDeviceActivity (TaggedObserver2
 *   kind 5);
 * - firmware/VERSION asks ConnectDeviceActivity for that firmware (ChangeObserver kind 7).
 * Any other link shows the wrong-link text and reports DISALLOW_URL.
 */
class DeepLinkActivity : AppCompatActivity() {

    lateinit var binding: DeeplinkActivityBinding
    lateinit var mViewModel: DeepLinkViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_deeplink)
        binding.lifecycleOwner = this
        binding.messageText.visibility = View.GONE

        mViewModel = ViewModelProviders.of(this, DeepLinkViewModel.DeepLinkViewModelFactory(application))
            .get(DeepLinkViewModel::class.java)
        mViewModel.isLoading.observe(this) { binding.setLoading(it == true) }
        mViewModel.deepLinkResult.observe(this, TaggedObserver(this, 7))
        mViewModel.navigationResult.observe(this, TaggedObserver2(this, 5))
        mViewModel.errorResult.observe(this, ChangeObserver(this, 7))

        // A configuration change keeps the view model, so the link is followed only once.
        if (savedInstanceState == null) {
            handleLink(intent.data)
        }
    }

    /** Follows the link; see the class comment for the forms understood. */
    fun handleLink(uri: Uri?) {
        mViewModel.uri.value = uri
        mViewModel.deepLinkUrl = uri?.toString()
        val args = uri?.pathSegments ?: emptyList()
        when (uri?.host) {
            "profile" -> {
                val code = args.firstOrNull()
                mViewModel.deepLinkId = code
                when {
                    code == null -> wrongLink()
                    !SessionManager.getInstance().validateToken() -> mViewModel.deepLinkResult.value =
                        Event(ResponseFromDeepLink(ResponseFromDeepLink.HintAction.NO_USER, 0, null))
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
}
