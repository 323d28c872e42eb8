package com.google.android.material.search

import android.view.View
import com.norlabex.mars.fragments.dialog.ControlPointDialog
import com.norlabex.mars.fragments.dialog.NoticeLoginDialog

/**
 * The app's own shared click handler (R8 merged the lambdas into one class and placed it in this
 * package; it is no part of Material): kind selects the dialog whose action runs on target.
 */
class DialogClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The fan's +/- buttons step the fan speed by the clicked button's id.
            3 -> (target as ControlPointDialog).adjustFan(v.id)
            // The click is forwarded with the same view; the dialog's own onClick decides by id.
            9 -> (target as NoticeLoginDialog).onClick(v)
        }
    }
}
