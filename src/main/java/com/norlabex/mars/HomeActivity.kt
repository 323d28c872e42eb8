package com.norlabex.mars

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import app.click.ClickDispatcher
import app.click.ViewActionClickListener
import app.databinding.DrawerHomeBinding
import app.databinding.NavHeaderBinding
import com.norlabex.mars.fragments.dialog.CouponDialog
import com.norlabex.mars.fragments.dialog.DialogHelper
import com.norlabex.mars.fragments.dialog.UploadUserRecordsDialog
import com.norlabex.mars.subactivity.AccountActivityKt
import com.norlabex.mars.subactivity.MemberBenefitsActivity
import com.norlabex.mars.subactivity.SubscriptionVipActivity
import com.norlabex.mars.subactivity.UserGuideActivity
import com.norlabex.mars.subactivity.UserServiceTermsActivity
import com.norlabex.mars.subactivity.WebViewActivity
import com.norlabex.mars.subservice.SubsvrDB
import com.norlabex.mars.viewmodel.HomeViewModel
import com.sandbox.smart.cn.R

/**
 * The home screen: hosts the home navigation graph (FragHome first) under the toolbar, with the
 * drawer holding the user header (ChangeObserver kind 0), the log-in/log-out button and the links
 * to the other screens.
 */
class HomeActivity : AppCompatActivity() {

    lateinit var binding: DrawerHomeBinding
    lateinit var navViewHeaderBinding: NavHeaderBinding
    lateinit var viewModel: HomeViewModel

    /** The VIP trial prompt, built on first show. */
    private var vipTrailDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home)
        binding.lifecycleOwner = this
        setSupportActionBar(binding.includedNav.toolbar)
        val toggle = ActionBarDrawerToggle(this, binding.drawerLayout, binding.includedNav.toolbar,
            R.string.drawer_open, R.string.drawer_close)
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        navViewHeaderBinding = NavHeaderBinding.bind(binding.navigationView.getHeaderView(0))
        binding.navigationView.inflateMenu(R.menu.menu_drawer_home)
        binding.navigationView.setNavigationItemSelectedListener { item ->
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            handleNavigationItem(item.itemId)
            true
        }

        viewModel = ViewModelProviders.of(this, HomeViewModel.HomeViewModelFactory(application))
            .get(HomeViewModel::class.java)
        viewModel.currentUser.observe(this, ChangeObserver(this, 0))
        // The database job queue: it stores the bundled official profiles and syncs profile lists.
        startService(Intent(this, SubsvrDB::class.java))

        // Signed out the button opens the account screen; signed in it asks to upload the local
        // records and log out.
        binding.menuButton.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            if (viewModel.currentUser.value == null) {
                startActivity(Intent(this, AccountActivityKt::class.java))
            } else {
                UploadUserRecordsDialog().show(supportFragmentManager, "UploadUserRecordsDialog")
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // FragHome handles the news item.
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    /** Opens WebViewActivity on the page of the given WEBVIEW_GOTO code. */
    fun openWebView(goto: Int) {
        startActivity(Intent(this, WebViewActivity::class.java).putExtra(WebViewActivity.GOTO, goto))
    }

    /** Shows or closes the VIP trial prompt: trial page (8) or member plans (5). */
    fun setVipTrailDialogVisible(visible: Boolean) {
        if (visible) {
            val dialog = vipTrailDialog ?: run {
                val view = LayoutInflater.from(this).inflate(R.layout.dialog_vip_trail, null)
                view.findViewById<android.view.View>(R.id.btn_vip_trial)!!.setOnClickListener(ViewActionClickListener(this, 1))
                view.findViewById<android.view.View>(R.id.btn_normal_plan)!!.setOnClickListener(ClickDispatcher(this, 1))
                DialogHelper(this).setView(view).create().also {
                    it.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    vipTrailDialog = it
                }
            }
            dialog.show()
            DialogHelper.applyWidthRatio(dialog, DialogHelper.DEFAULT_WIDTH_RATIO)
        } else {
            vipTrailDialog?.dismiss()
        }
    }

    /** Opens the screen of a drawer item. */
    fun handleNavigationItem(itemId: Int) {
        when (itemId) {
            R.id.nav_member_benefits -> startActivity(Intent(this, MemberBenefitsActivity::class.java))
            R.id.nav_subscription -> startActivity(Intent(this, SubscriptionVipActivity::class.java))
            // A coupon is applied to the signed-in account; signed out this opens the account screen.
            R.id.nav_coupon -> if (viewModel.currentUser.value != null) CouponDialog().show(supportFragmentManager, "CouponDialog")
                else startActivity(Intent(this, AccountActivityKt::class.java))
            R.id.nav_news -> openWebView(WebViewActivity.NEWS)
            R.id.nav_shop -> openWebView(WebViewActivity.SHOP)
            R.id.nav_cafe -> openWebView(WebViewActivity.CAFE)
            R.id.nav_clean_videos -> openWebView(WebViewActivity.FREE_VIDEO)
            R.id.nav_user_guide -> startActivity(Intent(this, UserGuideActivity::class.java))
            R.id.nav_service_terms -> startActivity(
                Intent(this, UserServiceTermsActivity::class.java).putExtra("enterResource", 1)
            )
        }
    }

    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }
}
