/*
 * Shows the push message that opened the app. When the launch intent carries a "messageId", the
 * message is fetched through the CRM API, and the answer reaches NotifyViewModel through the
 * callback chain. Two observers then act on it. A failed result shows a toast and moves on to
 * SplashActivity. A loaded message is opened if its content is an http or https URL with a host:
 * in-app messages go to WebViewActivity, and pop-up messages go to any app that handles
 * ACTION_VIEW. A bad URL is shown on screen in dev mode; otherwise the app moves on to the splash
 * screen.
 */
package com.norlabex.mars.subactivity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.beans.DeviceBinder
import com.norlabex.mars.beans.message.CrmMessageType
import com.norlabex.mars.repository.callback.CrmRepository
import com.norlabex.mars.repository.callback.PushMessageResultCallback as PushMessageCallback
import com.norlabex.mars.viewmodel.NotifyViewModel
import com.norlabex.mars.viewmodel.NotifyViewModelCallback
import app.databinding.DeeplinkActivityBinding
import java.net.URI
import java.net.URISyntaxException

class NotifyActivity : BindDeviceActivity() {
    private lateinit var binding: DeeplinkActivityBinding
    private lateinit var mViewModel: NotifyViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DeeplinkActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Starts empty, so text appears only when the dev-mode error below writes it.
        binding.messageText.text = ""
        mViewModel = ViewModelProviders.of(this, NotifyViewModel.NotifyViewModelFactory(application)
        ).get(NotifyViewModel::class.java)
        DeviceBinder(this)
        // Built once and shared by both observers as the way out to the splash screen.
        val nextIntent = Intent(this, SplashActivity::class.java)
        // Inside apply, this is the message id string, so getPushMessage receives the id and not
        // the activity.
        intent.getStringExtra("messageId")?.apply {
            val mcb = NotifyViewModelCallback(mViewModel)
            val call = (CrmRepository.crmApi.getPushMessage(this))
            // The safe call means no request is sent when getPushMessage returns null.
            call?.enqueue(PushMessageCallback(mcb))
        }
        mViewModel.messageResult.observe(this, Observer {
            // Returns early when getContentIfNotHandled gives null, so each result is acted on at
            // most once.
            val response = it.getContentIfNotHandled() ?: return@Observer
            Gson().toJson(response)
            // Any code other than 1 counts as failure, including a null response, where
            // response?.code is null.
            if (response?.code != 1) {
                Toast.makeText(this, "error: " + response?.msg, Toast.LENGTH_LONG).show()
                startActivity(nextIntent)
            }
        })
        mViewModel.pushMessage.observe(this, Observer {
            Gson().toJson(it)
            val uriStr = it.content?.trim()?.toString()
            // A null content gives false. A bare word like abc parses with no host and gives
            // false. Text that does not parse is logged and gives false.
            val isWeb = uriStr != null && try {
                val uri = URI(uriStr)
                (uri.host != null) && (uri.scheme.equals("http", true) || uri.scheme.equals("https", true))
            }catch(e:URISyntaxException) {
                e.printStackTrace()
                false
            }
            if(isWeb) {
                // Message types other than these two do nothing, and the screen stays as it is.
                when(it.messageType){
                    CrmMessageType.MESSAGE_WEB_IN_APP -> Intent(this,WebViewActivity::class.java).apply {
                        putExtra("WEBVIEW_GOTO", WebViewActivity.MSG)
                        // The content is trimmed the same way it was for the check, so the page
                        // opened is the one that was validated.
                        putExtra("PUSH_MESSAGE_URL", it.content?.trim().toString())
                        startActivity(this)
                    }
                    CrmMessageType.MESSAGE_WEB_PAGE_POPU -> Intent().apply  {
                        action = Intent.ACTION_VIEW
                        data = Uri.parse(it.content?.trim().toString())
                        // If no installed app can handle the URL, the exception is caught and
                        // nothing happens.
                        try {
                            startActivity(this)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                    else -> {}
                }
            } else if(Common.isDevMode()) {
                binding.messageText.text = "Url Format is Wrong " +it.content
            }
            else {
                 startActivity(nextIntent)
            }
        })
    }

    companion object {
        private val TAG = NotifyActivity::class.simpleName
    }
}
