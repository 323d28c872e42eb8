/*
 * Shows one of several web pages, chosen by an integer code from the starting intent. onCreate
 * builds the target URL from the user account ViewModel and sets the toolbar title. It then loads
 * the page directly, posts the app token and target to the store host's proxy path, or hands the
 * address to another app. A WebViewClient keeps links to two known hosts inside the view and sends
 * the rest outside. Back walks the web history first, and push-message pages relaunch the news
 * list on leaving.
 */
package com.norlabex.mars.subactivity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.Common
import com.norlabex.mars.fragments.DispatchObserver
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.repository.callback.UserRepository
import com.norlabex.mars.viewmodel.UserAccountViewModel
import com.norlabex.mars.viewmodel.UserLoadCallback
import com.sandbox.smart.cn.R
import params.WebViewPostParams
import session.SessionManager

class WebViewActivity : androidx.appcompat.app.AppCompatActivity() {
    private lateinit var webView: WebView
    private lateinit var toolbar: Toolbar
    private lateinit var viewModel: UserAccountViewModel
    /**
     * Only read in onDestroy, where a userId on it triggers a user reload through UserRepository.
     */
    var user: UserEntity? = null
    private lateinit var progressBar:ProgressBar
    private lateinit var logoImage: ImageView
    private val observer = DispatchObserver(this, 6)
    /**
     * Screen code from the GOTO extra; it picks the URL, title, load method and back behavior.
     */
    private var gotoType: Int = DEFAULT_GOTO
    private val proxyPath:String = "/wc-api/app_proxy/"


    override fun onBackPressed() {
        // super closes this page first. For push-message pages a news list then starts with
        // clear-task flags, replacing the whole back stack rather than returning to an earlier
        // screen.
        super.onBackPressed()
        if (gotoType == MSG) {
            val mainIntent = Intent(this, NewsListActivity::class.java)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(mainIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        viewModel = ViewModelProviders.of(
            this,
            UserAccountViewModel.UserAccountFactory(application)
        ).get(
            UserAccountViewModel::class.java
        )

        // A missing extra gives DEFAULT_GOTO, which takes every else branch: the bare localeTag as
        // URL, no toolbar title, and a post to the proxy.
        gotoType = intent.getIntExtra(GOTO, DEFAULT_GOTO)

        // Example: NEWS gives localeTag followed by newsPath, SHOP gives storeUrl alone, and MSG
        // gives the pushed URL or an empty string; VIP_PLAN, NORMAL_PLAN and FREE_VIDEO keep
        // localeTag unchanged.
        val url = when (gotoType) {
            NEWS -> viewModel.localeTag + viewModel.newsPath
            CAFE -> viewModel.localeTag + viewModel.cafePath
            SHOP -> viewModel.storeUrl
            VIP_TRIAL -> viewModel.localeTag + viewModel.vipTrialPath
            SUBSCRIPTION_MANAGE -> {
                viewModel.localeTag + viewModel.subscriptionsPath
            }
            MSG -> {
                intent.getStringExtra(PUSH_MESSAGE_URL) ?: ""
            }
            else -> viewModel.localeTag
        }

        // Overwrites localeTag with the full target, which postParam later reads as redirect_to,
        // so this must run before postParam is built.
        viewModel.localeTag = url

        // Only the plan codes set pendingEmail, which is sent as the subscription field; other
        // codes send whatever value it already holds.
        if(gotoType == NORMAL_PLAN){
            viewModel.pendingEmail = viewModel.normalPlanTag
        } else if (gotoType == VIP_PLAN) {
            viewModel.pendingEmail = viewModel.freePlanTag
        }

        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        progressBar = findViewById(R.id.pbloadingRefresh)
        logoImage = findViewById(R.id.img_logo)
        when(gotoType){
            NEWS -> setToolbarTitle(R.string.news)
            SHOP -> setToolbarTitle(R.string.shopping)
            CAFE -> setToolbarTitle(R.string.coffee_library)
            MSG -> setToolbarTitle(R.string.notification_news)
            SUBSCRIPTION_MANAGE -> setToolbarTitle(R.string.member_settings)
            VIP_PLAN -> setToolbarTitle(R.string.subscription)
            NORMAL_PLAN, VIP_TRIAL -> setToolbarTitle(R.string.VIP_trial)
            FREE_VIDEO -> setToolbarTitle(R.string.clean_videos)
        }

        viewModel.userLiveData?.observe(this, observer)

        webView.webViewClient = object : WebViewClient() {

            // Reveals the page and hides the progress bar and logo once new content is first
            // drawn.
            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                progressBar.visibility = View.GONE
                logoImage.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val newUrl = request?.url.toString()
                // Links to known hosts stay in the view, hidden behind the progress bar and logo
                // until onPageCommitVisible fires.
                if (isSiteUrl(newUrl)) {
                    webView.visibility = View.INVISIBLE
                    progressBar.visibility = View.VISIBLE
                    logoImage.visibility = View.VISIBLE
                    view?.loadUrl(newUrl)
                } else {
                    // Other links go to any app that handles ACTION_VIEW; if there is none, the
                    // exception is swallowed and nothing opens. Returning true keeps the WebView
                    // from loading the link.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(newUrl)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                    progressBar.visibility = View.GONE
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        // For codes that reach the proxy, these fields are passed through AppHelpers and posted as UTF-8
        // bytes.
        val postParam = WebViewPostParams()
        postParam.appToken = SessionManager.getInstance().getAppToken() ?: ""
        postParam.redirect_to = viewModel.localeTag
        val toUrl = postParam.redirect_to
        postParam.subscription = viewModel.pendingEmail

        // NEWS posts only when a token exists. MSG loads known-host URLs, opens other non-blank
        // ones externally and loads nothing for a blank one. VIP_PLAN and FREE_VIDEO load fixed
        // addresses, and all other codes post to the proxy.
        when(gotoType){
            NEWS -> {
                if (postParam.appToken.isBlank()) {
                    webView.loadUrl(viewModel.localeTag)
                } else {
                    webView.postUrl(  "${Common.ROOTAPI_StoreECURL}$proxyPath", AppHelpers.formEncode(AppHelpers.formFields(postParam)).toByteArray(
                        Charsets.UTF_8
                    ))
                }
            }
            MSG -> {
                if (isSiteUrl(toUrl)) {
                    webView.loadUrl(toUrl)
                } else if (toUrl.isNotBlank()) {
                    val externalIntent = Intent(Intent.ACTION_VIEW)
                    externalIntent.data = Uri.parse(toUrl)
                    try {
                        startActivity(externalIntent)
                    } catch (e: ActivityNotFoundException) {
                    }
                    progressBar.visibility = View.GONE
                }
            }
            VIP_PLAN -> webView.loadUrl("https://www.beanroaster-cn.example/vip%e4%bb%8b%e7%bb%8d/")
            FREE_VIDEO -> {
                // Picks the video page from the language_value resource; any value other than the
                // three listed gets the English URL.
                when(getString(R.string.language_value)){
                    "zh_CN" -> webView.loadUrl(viewModel.teachingUrlCn)
                    "zh_TW" -> webView.loadUrl(viewModel.teachingUrl)
                    "ja_JP" -> webView.loadUrl(viewModel.teachingUrlJp)
                    else -> {webView.loadUrl(viewModel.teachingUrlEn)}
                }

            }
            else ->{
                webView.postUrl(  "${Common.ROOTAPI_StoreECURL}$proxyPath",AppHelpers.formEncode(AppHelpers.formFields(postParam)).toByteArray(
                    Charsets.UTF_8
                ))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (user?.userId != null) {
            UserRepository.execute(UserLoadCallback(viewModel, this))
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean { // 是否触发按键为back键
        // Hardware back steps through the WebView history first; only when there is no earlier
        // page does the default handling reach onBackPressed.
        return if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { // 表示按返回键 时的操作
            webView.goBack()
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // For most codes, up finishes directly and skips onBackPressed; push-message pages go
        // through it so the news list is relaunched.
        if (item.itemId == android.R.id.home) {
            if (gotoType != MSG)
                finish()
            else
                onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun isSiteUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        return listOf(Common.ROOTAPI_StoreECURL, "https://www.beanroaster.example").any { base ->
            val baseUri = Uri.parse(base)
            baseUri.host != null &&
                uri.scheme.equals(baseUri.scheme, true) &&
                uri.host.equals(baseUri.host, true)
        }
    }

    private fun setToolbarTitle(@StringRes title: Int) {
        // Looks up the toolbar again, writes the text into toolbar_title and blanks the action bar
        // title so it is not shown twice.
        toolbar = findViewById(R.id.toolbar)
        toolbar.findViewById<TextView>(R.id.toolbar_title).text = this.getString(title)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setTitle("")
            setDisplayHomeAsUpEnabled(true)
        }
    }

    companion object {
        /**
         * These are the values of the GOTO extra; PUSH_MESSAGE_URL names the extra that carries
         * the address for MSG.
         */
        const val DEFAULT_GOTO = 0
        const val GOTO = "WEBVIEW_GOTO"
        const val PUSH_MESSAGE_URL = "PUSH_MESSAGE_URL"
        const val NEWS = 1
        const val SHOP = 2
        const val CAFE = 3
        const val VIP_PLAN = 4
        const val NORMAL_PLAN = 5
        const val SUBSCRIPTION_MANAGE = 6
        const val MSG = 7
        const val VIP_TRIAL = 8
        const val FREE_VIDEO = 10
    }
}
