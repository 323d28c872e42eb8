/*
 * Copies the phone field into the sign-up user info with every space removed, for example "138
 * 0000 1111" becomes "13800001111".
 */
package com.norlabex.mars.fragments

import android.text.Editable
import android.text.TextWatcher

class PhoneWatcher(private val fragment: FragUserSignUp) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val viewModel = fragment.viewModel
        val phoneText = s.toString().replace(" ", "")
        // No validity flag is set here; only the stored number changes.
        viewModel.userInfo.value?.phoneNumber = phoneText
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
