/*
 * On every change, copies the nickname text into userInfo. It then posts policyAccepted as whether
 * the nickname is non-empty, and regionSet as isFormValid().
 */
package com.norlabex.mars.fragments

import android.text.Editable
import android.text.TextWatcher

class NicknameTextWatcher(private val fragment: FragUserSignUp) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        fragment.viewModel.userInfo.value?.nickname = s.toString()
        // When userInfo has no value, null is posted rather than false.
        fragment.viewModel.policyAccepted.postValue(fragment.viewModel.userInfo.value?.nickname?.isNotEmpty())
        fragment.viewModel.regionSet.postValue(fragment.viewModel.isFormValid())
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
