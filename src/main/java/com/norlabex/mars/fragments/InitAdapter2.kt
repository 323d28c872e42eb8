package com.norlabex.mars.fragments

import com.norlabex.mars.beans.roast.Heat
import kotlin.jvm.internal.Ref

/**
 * Keeps the recorded curve's temperatures in temperatures and their times in labels; the chart
 * itself is drawn by the heatList observer of the fragment.
 */
class InitAdapter2(
    private val labels: Ref.ObjectRef<ArrayList<Any?>>,
    private val temperatures: Ref.ObjectRef<ArrayList<Any?>>,
    private val fragment: frag_history_detail
) : (List<Heat>?) -> Unit {
    override fun invoke(heats: List<Heat>?) {
        if (heats == null) return
        // The profile's planned heats, when loaded, are kept; the recorded curve only fills the
        // lists when no plan is shown.
        if (fragment.adapter?.heats != null) return
        labels.element.clear()
        temperatures.element.clear()
        heats.forEach {
            labels.element.add(it.timeline)
            temperatures.element.add(it.temperature)
        }
    }
}
