/*
 * Each edit is copied into the control-setting dialog's currentName, and the counter is redrawn
 * from that stored name. beforeTextChanged redraws the counter too, but from the name as it stood
 * before the edit.
 */
package com.norlabex.mars.fragments.dialog

import android.text.Editable
import android.text.TextWatcher

/**
 * Shows the profile name length and disables submitting above 20 characters.
 */
class ProfileNameTextWatcher(val dialog: ControlSettingDialog) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        // The counter shows the length over the limit; for example, a 7-character name shows
        // "7/20".
        dialog.binding!!.statusText.text = String.format(
            "%d/20", dialog.currentName.length
        )
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val inputText = s.toString()
        dialog.currentName = inputText
        dialog.binding!!.statusText.text = String.format(
            "%d/20", dialog.currentName.length
        )
        // A 21-character name disables submit, while 20 re-enables it. A null Editable leaves the
        // button unchanged.
        s?.let {
            if (it.length > 20) {
                dialog.binding!!.submitButton.isEnabled = false
            } else {
                dialog.binding!!.submitButton.isEnabled = true
            }
        }
    }
}
