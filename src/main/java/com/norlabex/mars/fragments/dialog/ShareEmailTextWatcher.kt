/*
 * Enables the share dialog's action button only while the input is non-empty and matches Android's
 * EMAIL_ADDRESS pattern. The check runs again on every change, deletions included.
 */
package com.norlabex.mars.fragments.dialog

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

class ShareEmailTextWatcher(private val dialog: ShareProfileDialog2) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // TextUtils.isEmpty accepts null, so the matcher only ever sees non-null text.
        val valid = !TextUtils.isEmpty(s) && android.util.Patterns.EMAIL_ADDRESS.matcher(
            s.toString()
        ).matches()

        dialog.binding!!.actionButton.isEnabled = valid
    }

    override fun afterTextChanged(s: Editable?) {

    }

}
