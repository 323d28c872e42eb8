/*
 * Records the turning-point heat as the only entry in roastPoints, redraws the chart with the
 * fragment's current series, and shows the point's time and temperature in turnPointView.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.Common
import com.norlabex.mars.beans.roast.Heat
import com.sandbox.smart.cn.R
import kotlin.jvm.internal.Lambda

internal class SetTurnPointCallback(private val fragment: frag_history_detail) : Lambda<Any>(1),
    (Heat?) -> Any {
    override operator fun invoke(heat: Heat?): Any {
        if (heat == null) {
        } else {
            // Clearing first keeps at most one turning point, so a repeated emission replaces it
            // instead of adding a second.
            fragment.roastPoints.clear()
            fragment.roastPoints.add(heat)
            // The chart is redrawn even when turnPointView is null.
            fragment.setChartData(fragment.heats, fragment.pendingHeats, fragment.roastPoints, fragment.heatHistory, fragment.hasLoadedData)
            if (fragment.turnPointView != null) {
                val timeText = Common.p(heat.timeline!!)
                if (Common.d) {
                    fragment.turnPointView!!.text = String.format(fragment.getString(R.string.value_format_time_celsius), timeText, heat.temperature!!)
                } else {
                    fragment.turnPointView!!.text = String.format(fragment.getString(R.string.value_format_time_fahrenheit), timeText, Common.a(heat.temperature!!))
                }
            }
        }
        heat?.timeline
        return Unit
    }
}
