/*
 * Shows the service terms and privacy policy page under a toolbar, and decides where back
 * navigation leads from an entry code passed in the starting intent.
 */
package com.norlabex.mars.subactivity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.norlabex.mars.HomeActivity
import com.sandbox.smart.cn.R

class UserServiceTermsActivity : AppCompatActivity() {
    // 页面来源：决定返回时跳转到哪个页面
    private var enterResource = 0
    override fun onBackPressed() {
        // Code 1 starts HomeActivity and code 2 SplashActivity before this page closes; code 3 and
        // unknown codes start nothing, so the user lands on whatever screen lies beneath.
        when (enterResource) {
            1 -> startActivity(Intent(this, HomeActivity::class.java))
            2 -> startActivity(Intent(this, SplashActivity::class.java))
            3 -> finish()
            else -> {
            }
        }
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val parentIntent = intent
        // A missing extra reads as 0, which takes the branch in onBackPressed that launches
        // nothing.
        enterResource = parentIntent.getIntExtra("enterResource", 0)
        setContentView(R.layout.activity_user_service_terms)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true) //设置返回键可用
            // This is a fixed string, not a resource, so the title does not follow the app
            // language.
            supportActionBar!!.title = "服务协议和隐私政策"
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                //toolbar返回键
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
