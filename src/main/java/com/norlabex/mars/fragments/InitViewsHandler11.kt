package com.norlabex.mars.fragments

/**
 * Shows the record's note (the view model's label) in noteEdit; null clears it.
 */
class InitViewsHandler11(private val fragment: frag_history_detail) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        fragment.noteEdit?.setText(value as String?)
    }
}
