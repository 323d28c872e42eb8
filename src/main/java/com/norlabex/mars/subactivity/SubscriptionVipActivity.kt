/*
 * Shows the subscription screen under a custom toolbar: the title goes into a dedicated TextView,
 * the action bar's own title is blanked, and the up button acts as back.
 */
package com.norlabex.mars.subactivity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.norlabex.mars.Common
import com.sandbox.smart.cn.R

class SubscriptionVipActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_vip)
        val title = getString(R.string.subscription)

        val toolbar =findViewById<Toolbar>(R.id.toolbar)
        findViewById<TextView>(R.id.toolbar_title).apply{
            visibility = View.VISIBLE
            text = title
        }

        // Only the gray theme recolors the toolbar; otherwise it keeps its existing background.
        if(Common.isGrayTheme()){
            toolbar.setBackgroundColor(getColor(R.color.gray))
        }

        setSupportActionBar(toolbar)
        // Blanked so the action bar title does not repeat the text already shown in toolbar_title.
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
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
