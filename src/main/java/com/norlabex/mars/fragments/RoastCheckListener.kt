package com.norlabex.mars.fragments

import android.widget.CompoundButton
import androidx.fragment.app.Fragment

/**
 * [kind] 0: value labels of the twice-vs chart, 1: roast line of the twice-vs chart,
 * anything else: enables the pre-heat end button of the roast screen.
 */
class RoastCheckListener(private val fragment: Fragment, private val kind:Int): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton?, isChecked: Boolean) {
        when(kind){
            // The cast must match kind; a listener built with the wrong fragment type throws
            // ClassCastException on the first toggle.
            0->(fragment as FragHistoryTwicVs).run{
                uidB?.apply {
                    // Nothing changes while uidB is null.
                    viewBinding!!.chart.roastValueVisible(isChecked,this.toInt())
                }
            }
            1->
                (fragment as FragHistoryTwiceVsChart).run{
                resultBId?.apply {
                    viewBinding.chart.roastLineVisible(isChecked,this.toInt())
                }
                // Value labels may only show with the roast line, so hiding the line also unchecks
                // and disables the value box.
                if (!isChecked){
                    viewBinding.bValueSwitch.isChecked=false
                }
                viewBinding.bValueSwitch.isEnabled=isChecked
            }
            else->
                (fragment as FragRoast).run {
                    preHeatEndR2Binding!!.button.isEnabled=isChecked
            }
        }

    }

}
