/*
 * Updates the sign-up password state on each keystroke, checking its length and whether it still
 * matches the confirm text, then posts form validity.
 */
package com.norlabex.mars.fragments

import android.text.Editable
import android.text.TextWatcher

class PasswordWatcher(private val fragment: FragUserSignUp) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val viewModel = fragment.viewModel
        // This changes the object inside userInfo in place, so the LiveData itself is not
        // reassigned.
        viewModel.userInfo.value?.password = s?.toString()?.trim()
        // The range is inclusive: 6 or 20 characters pass, 5 or 21 fail, and a null password
        // fails.
        viewModel.birthdaySet.value = (viewModel.userInfo.value?.password?.length in 6..20)
        // Checked again here so that editing the password after the confirm field updates the
        // match flag.
        viewModel.heightSet.value =
            viewModel.userInfo.value?.password == viewModel.nameText.value
        viewModel.regionSet.postValue(viewModel.isFormValid())
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
