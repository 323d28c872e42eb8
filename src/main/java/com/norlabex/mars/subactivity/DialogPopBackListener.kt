/*
 * Any dialog button using this listener pops the top entry of the activity's fragment back stack.
 */
package com.norlabex.mars.subactivity

import android.content.DialogInterface

class DialogPopBackListener(private val activity: ConnectDeviceActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.supportFragmentManager.popBackStack()
    }
}
