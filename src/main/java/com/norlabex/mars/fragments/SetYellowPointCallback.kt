/*
 * Stores a non-null yellow-point heat as the only heatHistory entry and redraws the chart, then
 * decides from the last stored entry whether yellowPointView is shown.
 */
package com.norlabex.mars.fragments

import android.view.View
import com.norlabex.mars.beans.roast.Heat
import kotlin.jvm.internal.Lambda

internal class SetYellowPointCallback(private val fragment: frag_history_detail) : Lambda<Any>(1),
    (Heat?) -> Any {
    override operator fun invoke(heat: Heat?): Any {
        if (heat == null) {
        } else {
            fragment.heatHistory.clear()
            fragment.heatHistory.add(heat)
            fragment.setChartData(fragment.heats, fragment.pendingHeats, fragment.roastPoints, fragment.heatHistory, fragment.hasLoadedData)
        }
        // The view is made visible first and hidden below only when the stored entry's timeline is
        // exactly 0; a null timeline keeps it visible.
        fragment.yellowPointView?.visibility = View.VISIBLE
        // This also runs for a null heat, reading the stored entry. Nothing more is done when
        // heatHistory is empty.
        val last = fragment.heatHistory.lastOrNull() ?: return Unit
        if (last.timeline != null) {
            if (last.timeline == 0) {
                fragment.yellowPointView?.visibility = View.GONE
            }
        }
        heat?.timeline
        return Unit
    }

}
