/*
 * After each edit, copies the field's text into the view model's profileName; the before and
 * during hooks are left empty.
 */
package com.norlabex.mars.fragments

import android.text.Editable
import android.text.TextWatcher

class CoffeeBeanTextWatcher(private val data: FragCreateProfileInputCoffeeBeanData) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // do nothing
    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable posts nothing, so profileName keeps its last value.
        if (s != null) {
            val tag = FragCreateProfileInputCoffeeBeanData.ZERO
            data.viewModel.profileName.postValue(s.toString())
        }
    }

}
