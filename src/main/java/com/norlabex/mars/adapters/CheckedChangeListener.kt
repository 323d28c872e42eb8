/*
 * Routes a checkbox or switch toggle to one of several screens, choosing the behaviour from mode
 * and casting target to that mode's type, so the creator must pair the two correctly.
 */
package com.norlabex.mars.adapters

import android.content.Context
import android.widget.CompoundButton
import com.norlabex.mars.fragments.FragHistoryTwiceVsChart
import com.norlabex.mars.fragments.FragMemberBenefitsFirstTime
import com.norlabex.mars.fragments.FragRoast

class CheckedChangeListener(val target: Any, val mode: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // mode 0: heat selection, 1: chart line visibility, 2: first-time benefits checkbox, otherwise: roast button
        when (mode) {
            2 -> {
                val fragment = target as FragMemberBenefitsFirstTime
                // Only a check is saved; unchecking leaves any earlier true value in "MARS_PREF"
                // untouched.
                if (isChecked) {
                    fragment.requireActivity().getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE).edit()
                            .putBoolean("Check enable", isChecked).apply()
                }
            }
            1 -> {
                val fragment = target as FragHistoryTwiceVsChart
                val index = fragment.resultBId
                // Until result B has an id, toggling changes nothing on the chart.
                index?.let { index_ ->
                    fragment.viewBinding.chart.roastValueVisible(isChecked, index_)
                }
            }
            0 -> {
                val heat = target as ProfileControlAdapter.SelectedHeat
                // Mode 0 only records the flag on the heat object; no view refresh follows here.
                heat.selected = isChecked
            }
            else -> {
                val fragment = target as FragRoast
                // Throws NullPointerException if the fragment's eventControl is not set when the
                // toggle fires.
                fragment.eventControl!!.materialButton.isEnabled = isChecked
            }
        }
    }

}
