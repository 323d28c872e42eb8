/*
 * On each change, copies the typed email into userInfo and refreshes two flags. genderSelected
 * shows whether the email is valid, and regionSet gets isFormValid().
 */
package com.norlabex.mars.fragments

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns

class EmailTextWatcher(private val fragment: FragUserSignUp) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // If userInfo has no value, the assignment is skipped and the checks below read a null
        // email.
        fragment.viewModel.userInfo.value?.email = s?.trim()?.toString()?.trim()
        // TextUtils.isEmpty(null) is true, so a missing or empty email gives false. The && stops
        // the Patterns.EMAIL_ADDRESS matcher from running on empty text.
        fragment.viewModel.genderSelected.value =
            !TextUtils.isEmpty(fragment.viewModel.userInfo.value?.email) &&
                    Patterns.EMAIL_ADDRESS.matcher(fragment.viewModel.userInfo.value.let { it?.email }).matches()
        fragment.viewModel.regionSet.postValue(fragment.viewModel.isFormValid())
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
