/*
 * Base screen for profile-setting activities. It inflates a shared layout with a custom toolbar
 * and crack notice, builds a fixed menu and forwards menu selections to abstract hooks that
 * subclasses implement. The four menu item fields are assigned only in onCreateOptionsMenu, so the
 * visibility setters work only after the menu exists. onCreateClicked runs right after that
 * assignment, which is the first point where a subclass can call them.
 */
package com.norlabex.mars.subactivity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.norlabex.mars.fragments.ViewClickHandler
import com.sandbox.smart.cn.R
import app.listeners.MultiClickListener

abstract class BaseSubProfileSettingKt : AppCompatActivity() {

    companion object {
        const val INITIAL_ZERO = 0
    }

    lateinit var toolbar: Toolbar
    lateinit var tvTitle: TextView
    lateinit var lyCrackNotify: ConstraintLayout
    lateinit var btnCloseCrackNotify: TextView

    lateinit var menuItemShare: MenuItem
    lateinit var menuItemEdit: MenuItem
    lateinit var menuItemSave: MenuItem
    lateinit var menuManualTeaching: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_base_sub_profile_settingkt2)

        // The toolbar lives inside the included toolbar_profile_setting view, so it is looked up
        // within that view.
        toolbar = findViewById<View>(R.id.toolbar_profile_setting).run {
            findViewById(R.id.toolbar)
        }
        tvTitle = toolbar.findViewById(R.id.toolbar_title)
        lyCrackNotify = toolbar.findViewById(R.id.ly_crack1_notify)
        val tvCrackNoticeTitle = toolbar.findViewById<TextView>(R.id.tv_crack1_notice_title)
        btnCloseCrackNotify = toolbar.findViewById(R.id.btn_close_crack1_notice)

        // Home-as-up shows the navigation icon, whose clicks go to the MultiClickListener set
        // below, while the built-in title is hidden in favour of tvTitle.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        toolbar.setNavigationOnClickListener(MultiClickListener(this, 17))
        btnCloseCrackNotify.setOnClickListener(ViewClickHandler(this, 18))
    }

    /**
     * Both menu methods are final, so subclasses react only through the abstract hooks.
     */
    final override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_frag_roast, menu)
        menuItemShare = menu.findItem(R.id.menu_share)
        menuItemEdit = menu.findItem(R.id.menu_edit)
        menuItemSave = menu.findItem(R.id.menu_save_profile)
        menuManualTeaching = menu.findItem(R.id.menu_manual_teaching)
        onCreateClicked()
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns true for every item, including ids not listed, so no selection is passed on to other
     * handlers.
     */
    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.menu_edit -> onEditClicked()
            R.id.menu_share -> onShareClicked()
            R.id.menu_save_profile -> onSaveProfileClicked()
            R.id.menu_manual_teaching -> onManualTeachingClicked()
        }
        return true
    }

    fun showTitleWithWeight(weight: Int, name: String) {
        tvTitle.apply {
            // With weight 250 and name Kenya the title reads 250g Kenya; the format uses the
            // default locale.
            text = String.format("%dg %s", weight, name)
            visibility = View.VISIBLE
        }
    }

    fun setEditVisible(isVisible: Boolean) {
        menuItemEdit.setVisible(isVisible)
    }

    fun setSaveVisible(isVisible: Boolean) {
        menuItemSave.setVisible(isVisible)
    }

    fun setShareVisible(isVisible: Boolean) {
        menuItemShare.run {
            setVisible(isVisible)
            // The share icon is reset on every call, whatever the visibility.
            icon = ContextCompat.getDrawable(
                this@BaseSubProfileSettingKt, R.drawable.ic_icon_share
            )
        }
    }

    fun setManualTeachingVisible(isVisible: Boolean) {
        menuManualTeaching.setVisible(isVisible)
    }

    abstract fun onSetupViews()

    abstract fun onCreateClicked()

    abstract fun onEditClicked()

    abstract fun onShareClicked()

    abstract fun onSaveProfileClicked()

    abstract fun onManualTeachingClicked()

}
