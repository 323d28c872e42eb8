/*
 * On a confirm click, runs the given roast-start function and then dismisses the fragment's
 * warnRoastTimeLess6minDialog.
 */
package com.norlabex.mars.fragments

import android.view.View

class RoastWarnConfirmClickListener(val startRoastFunction: () -> Unit, val roastFragment: FragRoast) : View.OnClickListener{
    override fun onClick(v: View?) {
        startRoastFunction()
        val confirmDialog = roastFragment.warnRoastTimeLess6minDialog
        confirmDialog.dismiss()
    }
}
