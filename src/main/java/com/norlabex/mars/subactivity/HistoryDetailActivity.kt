package com.norlabex.mars.subactivity

import com.norlabex.mars.fragments.frag_history_detail

/**
 * Shows one roast record: hosts frag_history_detail in frag_placeholder. The caller's extras
 * ("RESULT": the record id, "USER": the current user, may be null) become the fragment's
 * arguments.
 */
class HistoryDetailActivity : BaseSubActivity() {

    override fun setupFragments() {
        // Only on the first creation; after a restore the fragment manager brings it back.
        if (supportFragmentManager.findFragmentByTag(TAG_DETAIL) == null) {
            val fragment = frag_history_detail()
            fragment.arguments = intent.extras
            showFragment(fragment, TAG_DETAIL)
        }
    }

    companion object {
        const val TAG_DETAIL = "frag_history_detail"
    }
}
