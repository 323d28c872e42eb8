/*
 * A TextWatcher whose three callbacks all do nothing, usable wherever a watcher is required but no
 * change needs handling.
 */
package com.norlabex.mars.fragments.dialog

import android.text.Editable
import android.text.TextWatcher

class EmptyTextWatcher
/**
 * 一个空内容的文本监听器
 */ :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
