/*
 * On click, starts WebViewActivity from the fragment's activity with the WEBVIEW_GOTO extra set to
 * SUBSCRIPTION_MANAGE. requireActivity throws if the fragment is not attached.
 */
package com.norlabex.mars.fragments

import android.content.Intent
import android.view.View
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.subactivity.WebViewActivity

class WebViewClickListener(
    private val fragment: FragUserAccount,
    private val user: UserEntity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        Intent(fragment.requireActivity(), WebViewActivity::class.java)
            .run {
                putExtra("WEBVIEW_GOTO", WebViewActivity.SUBSCRIPTION_MANAGE)
                fragment.startActivity(this)
            }
    }
}
