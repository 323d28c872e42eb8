/*
 * Keeps the sign-up form's confirm-password state current on each keystroke: it stores the trimmed
 * text in nameText, flags whether it matches the password, and posts overall form validity to
 * regionSet.
 */
package com.norlabex.mars.fragments

import android.text.Editable
import android.text.TextWatcher

class ConfirmPasswordWatcher(private val fragment: FragUserSignUp) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val viewModel = fragment.viewModel
        viewModel.nameText.value = s?.toString()?.trim()
        // heightSet becomes true only when both strings are equal, so two nulls also count as a
        // match.
        viewModel.heightSet.value =
            viewModel.userInfo.value?.password == viewModel.nameText.value
        // postValue delivers on the main thread later, unlike the immediate value assignments
        // above.
        viewModel.regionSet.postValue(viewModel.isFormValid())
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
