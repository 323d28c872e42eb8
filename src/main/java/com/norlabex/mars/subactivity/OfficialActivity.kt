package com.norlabex.mars.subactivity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.norlabex.mars.Common
import com.sandbox.smart.cn.R

class OfficialActivity : AppCompatActivity() {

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
