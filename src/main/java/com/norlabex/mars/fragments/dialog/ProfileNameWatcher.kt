/*
 * Enables the dialog's button only while the profile name field holds text, rechecking on every
 * edit.
 */
package com.norlabex.mars.fragments.dialog

import android.text.Editable
import android.text.TextWatcher

class ProfileNameWatcher(val dialog: EditProfileBasicDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        dialog.binding!!.button.isEnabled = s.toString() != ""
    }

    override fun afterTextChanged(s: Editable?) {}
}
