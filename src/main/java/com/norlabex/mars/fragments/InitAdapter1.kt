package com.norlabex.mars.fragments

import com.norlabex.mars.beans.roast.Profile
import kotlin.jvm.internal.Ref

/**
 * Lists the planned heats of the record's profile (the profile tab's heat list) and keeps their
 * temperatures in temperatures, their times in labels.
 */
class InitAdapter1(
    private val labels: Ref.ObjectRef<ArrayList<Any?>>,
    private val temperatures: Ref.ObjectRef<ArrayList<Any?>>,
    private val fragment: frag_history_detail
) : (Profile?) -> Unit {
    override fun invoke(profile: Profile?) {
        val planned = profile?.data?.plannedHeats ?: return
        labels.element.clear()
        temperatures.element.clear()
        planned.forEach {
            labels.element.add(it.timeline)
            temperatures.element.add(it.temperature)
        }
        fragment.adapter?.heats = planned
        fragment.adapter?.notifyDataSetChanged()
    }
}
