/*
 * Shows or hides one curve on a history comparison chart when a checkbox changes, with the host
 * fragment type chosen by kind. Kind 0 casts to FragHistoryTwicVs, toggles a roast line and keeps
 * switchBValue in step with the checkbox. Any other kind casts to FragHistoryTwiceVsChart and
 * toggles only a roast value. A kind that does not match the host fragment throws
 * ClassCastException on the first change.
 */
package com.norlabex.mars.fragments

import android.widget.CompoundButton
import androidx.fragment.app.Fragment

/**
 * 【图表复选框监听器】
 * 用于图表页面（History Twice Vs 等），控制曲线的显示与隐藏。
 * 由 Fragment 托管。
 */
class ChartCheckListenerB(private val fragment: Fragment, private val kind: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0x00000000 -> {
                val frag = fragment as FragHistoryTwicVs
                // If uidB is null the chart is left unchanged, but switchBValue below is still
                // updated.
                val uid = frag.uidB?.toInt()
                if (uid != null) {
                    frag.viewBinding!!.chart.roastLineVisible(isChecked, uid)
                }
                // Unchecking forces switchBValue off and disables it. Re-checking only re-enables it
                // and leaves it unchecked.
                if (!isChecked) {
                    frag.viewBinding.switchBValue.isChecked = false
                }
                frag.viewBinding.switchBValue.isEnabled = isChecked
            }

            else -> {
                val frag = fragment as FragHistoryTwiceVsChart
                // If resultAId is null the change is ignored.
                val uid = frag.resultAId?.toInt()
                if (uid != null) {
                    frag.viewBinding.chart.roastValueVisible(isChecked, uid)
                }
            }
        }
    }

}
