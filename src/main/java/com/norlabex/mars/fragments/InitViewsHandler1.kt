package com.norlabex.mars.fragments

/**
 * Shows the record's profile name (the view model's fileName) in profileNameView; null clears it.
 */
class InitViewsHandler1(private val fragment: frag_history_detail) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        fragment.profileNameView?.text = value as String?
    }
}
