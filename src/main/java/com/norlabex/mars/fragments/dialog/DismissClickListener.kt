/*
 * Closes the dialog, whichever of its buttons was pressed.
 */
package com.norlabex.mars.fragments.dialog

import android.content.DialogInterface

class DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
