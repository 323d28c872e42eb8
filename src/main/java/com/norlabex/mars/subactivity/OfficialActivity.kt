package com.norlabex.mars.subactivity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.norlabex.mars.Common
import com.sandbox.smart.cn.R

class OfficialActivity : AppCompatActivity() {

    /**
     * 1 while the activity is paused, else 0; the profile lists ignore taps on rows unless it is
     * 0, so no second profile request starts while another screen is in front.
     */
    var isPauseFragStack: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView( R.layout.activity_official3)
        val title = getString(R.string.profile_library)
        setupToolbar(title)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed()
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    override fun onResume() {
        super.onResume()
        isPauseFragStack = 0
    }

    override fun onPause() {
        super.onPause()
        isPauseFragStack = 1
    }

    /** Shows title in the toolbar. */
    fun setTitleText(title: String) {
        findViewById<TextView>(R.id.toolbar_title)?.text = title
    }

    /** Shows the title of the list the current fragment shows. */
    fun setFragTitle(title: String) {
        setTitleText(title)
    }

    /** Opens another page from the library: 1 is the member plans (subscription) screen. */
    fun loadFrag(page: Int) {
        when (page) {
            1 -> startActivity(Intent(this, SubscriptionVipActivity::class.java))
        }
    }

    fun setupToolbar(title: String) {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val tvTitle: TextView = findViewById(R.id.toolbar_title)
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = title
        // In dev mode the toolbar is gray to mark it.
        if (Common.isDevMode()) {
            toolbar.setBackgroundColor(getColor(R.color.gray))
        }
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        if (ab != null) {
            // The title lives in toolbar_title, so the action bar's own title is blanked to avoid
            // showing it twice.
            ab.title = ""
            ab.setDisplayHomeAsUpEnabled(true)
        }
    }

}
