package com.norlabex.mars.subactivity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.norlabex.mars.Common
import com.norlabex.mars.fragments.FragShareProfileDetail
import com.norlabex.mars.fragments.FragShareResultDetail
import com.sandbox.smart.cn.R

/**
 * Share inbox: hosts the nav_share_inbox graph (shared results and profiles, their details and
 * the result chart) under a toolbar that detail screens show again (mToolbar). The details
 * require their host to implement their (empty) interaction listeners.
 */
class ShareInboxActivity : AppCompatActivity(),
    FragShareResultDetail.OnFragmentInteractionListener,
    FragShareProfileDetail.OnFragmentInteractionListener {

    lateinit var mToolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_inbox)
        mToolbar = findViewById(R.id.toolbar_share_inbox)
        // In dev mode the toolbar is gray to mark it.
        if (Common.isDevMode()) {
            mToolbar.setBackgroundColor(getColor(R.color.gray))
        }
        setSupportActionBar(mToolbar)
        supportActionBar?.let {
            it.title = getString(R.string.share_inbox)
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
