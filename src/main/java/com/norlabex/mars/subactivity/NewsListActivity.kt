package com.norlabex.mars.subactivity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.norlabex.mars.fragments.FragPushMessagesList
import com.sandbox.smart.cn.R

/**
 * The news screen: the push message list (FragPushMessagesList) under a toolbar. Opened from
 * home's news menu item and, as a new task, when a message page in WebViewActivity goes back.
 */
class NewsListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar_news_list)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.title = getString(R.string.notification_news)
            it.setDisplayHomeAsUpEnabled(true)
        }
        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.news_list_container, FragPushMessagesList(), "FragPushMessagesList")
                .commit()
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
