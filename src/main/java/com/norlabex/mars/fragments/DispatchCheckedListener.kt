/*
 * Reacts to a compound button being checked or unchecked by changing what one of three history
 * screens shows, with the kind given at construction choosing the screen. Kind 0 shows or hides a
 * layout, kind 1 toggles a value display on a chart, and any other kind toggles a line on a chart
 * and keeps a dependent switch in step. The owner is cast to the expected fragment type, so a
 * mismatched kind and owner throws ClassCastException.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment

class DispatchCheckedListener(val owner: Fragment, val kind: Int) : CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        when(kind){
            0 -> {
                val fragHistoryDetailChart = owner as FragHistoryDetailChart
                when {
                    isChecked -> {
                        val treasure = fragHistoryDetailChart.binding!!
                        // Checked maps to VISIBLE and unchecked to GONE, so the hidden layout
                        // takes no space in the screen.
                        treasure.turningPointLayout.visibility = View.VISIBLE
                    }
                    else -> {
                        val treasure = fragHistoryDetailChart.binding!!
                        treasure.turningPointLayout.visibility = View.GONE
                    }
                }
            }


            1 -> {
                val fragHistoryTwicVs = owner as FragHistoryTwicVs
                // The chart is only touched once the fragment has an id for its first result;
                // until then the toggle has no effect. The id is converted with toInt before being
                // passed on.
                if((fragHistoryTwicVs.uidA)!=null){
                    val uidA = (fragHistoryTwicVs.uidA)!!.toInt()
                    fragHistoryTwicVs.viewBinding!!.chart.roastValueVisible(isChecked, uidA)
                }
            }

            else -> {
                val fragHistoryTwiceVsChart = owner as FragHistoryTwiceVsChart
                if((fragHistoryTwiceVsChart.resultAId)!=null){
                    val uidA = (fragHistoryTwiceVsChart.resultAId)!!.toInt()
                    fragHistoryTwiceVsChart.viewBinding.chart.roastLineVisible(isChecked, uidA)
                }
                // the value toggle only makes sense while the line is shown
                if(!isChecked){
                    fragHistoryTwiceVsChart.viewBinding.aValueSwitch.isChecked = false
                }
                // The switch's enabled state mirrors the line's state, so checking the line again
                // re-enables the switch but leaves it off.
                fragHistoryTwiceVsChart.viewBinding.aValueSwitch.isEnabled = isChecked
            }
        }
    }

}
