/*
 * Implements TextWatcher with empty bodies for every callback, so attaching it has no effect on
 * the text or on any view.
 */
package com.norlabex.mars.fragments.dialog

import android.text.Editable
import android.text.TextWatcher

internal class NoOpTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
