/*
 * Dispatches a row or dialog button click by mode, casting target and owner to the types that mode
 * expects, so a mismatched pair throws ClassCastException at click time.
 */
package com.norlabex.mars.adapters

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.norlabex.mars.fragments.dialog.ConfirmDialogFragment
import com.norlabex.mars.persistence.entity.LocalProfile

class ActionClickListener(val mode: Int, val target: Any, val owner: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        // mode 0 shares a profile; any other mode closes a confirm dialog
        when (mode) {
            0 -> {
                // ProfileListAdapter creates mode 0 for its share button, passing the profile as
                // target and itself as owner.
                val profile = target as LocalProfile
                val owner = owner as ProfileListAdapter
                // A profile without a cloudId is not shared, and the click does nothing.
                profile.cloudId?.run {
                    owner.listener?.onShareProfile(this)
                }
            }
            else -> {
                val dialogFragment = target as ConfirmDialogFragment
                val dialog = owner as AlertDialog
                dialog.dismiss()
                dialogFragment.dismiss()
            }
        }
    }

}
