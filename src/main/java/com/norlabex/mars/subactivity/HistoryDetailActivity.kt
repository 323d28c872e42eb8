package com.norlabex.mars.subactivity

import android.os.Bundle
import com.norlabex.mars.fragments.FragHistoryDetailChart
import com.norlabex.mars.fragments.frag_history_detail
import com.sandbox.smart.cn.R

/**
 * Shows one roast record: hosts frag_history_detail in frag_placeholder. The caller's extras
 * ("RESULT": the record id, "USER": the current user, may be null) become the fragment's
 * arguments. A tap on the detail's chart opens the record's full chart (FragHistoryDetailChart)
 * above it; back returns to the detail.
 */
class HistoryDetailActivity : BaseSubActivity(), frag_history_detail.ResultClickListener {

    override fun setupFragments() {
        // Only on the first creation; after a restore the fragment manager brings it back.
        if (supportFragmentManager.findFragmentByTag(TAG_DETAIL) == null) {
            val fragment = frag_history_detail()
            fragment.arguments = intent.extras
            showFragment(fragment, TAG_DETAIL)
        }
    }

    override fun onResultSelected(resultIndex: Int) {
        val chart = FragHistoryDetailChart()
        chart.arguments = Bundle().apply { putInt("RESULT", resultIndex) }
        supportFragmentManager.beginTransaction()
            .replace(R.id.frag_placeholder, chart, TAG_CHART)
            .addToBackStack(TAG_CHART)
            .commit()
    }

    companion object {
        const val TAG_DETAIL = "frag_history_detail"
        const val TAG_CHART = "FragHistoryDetailChart"
    }
}
