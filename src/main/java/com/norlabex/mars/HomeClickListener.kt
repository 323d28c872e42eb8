/*
 * Click handler for a HomeActivity view: selector 0 ignores the click, and every other selector
 * makes the activity show its VIP trail dialog.
 */
package com.norlabex.mars

import android.view.View

class HomeClickListener (val activity: HomeActivity
                                  , val selector: Int ): View.OnClickListener {

    override fun onClick(v: View?) {
        when (selector) {
            // Selector 0 has no action
            0 -> {
            }

            else -> {
                activity.setVipTrailDialogVisible(true)
            }
        }
    }
}
