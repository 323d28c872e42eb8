/*
 * For action 0 it finishes the host activity, if attached; any other action dismisses
 * warnRoastTimeLess6minDialog.
 */
package com.norlabex.mars.fragments

import android.view.View

class RoastClickListener2(
    val roast: FragRoast,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0    ->
                roast.activity?.finish()
            else ->
                roast.warnRoastTimeLess6minDialog.dismiss()
        }
    }
}
