/*
 * Fills the RecordR1RoastData in a shared Ref.ObjectRef from the selected Profile, the shared
 * DeviceModel and the host fragment's heat data.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.RecordR1RoastData
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class ProfileSelectedCallback(
    private val newList: Ref.ObjectRef<RecordR1RoastData>,
    private val model: Ref.ObjectRef<DeviceModel>,
    private val owner: frag_history_detail
) : Lambda<Unit>(1),
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val profile = p1 as Profile?
        profile?.also {
            newList.element.profile = it.data
            newList.element.model = model.element
            newList.element.profileRole = it.profileRole
        }
        // Heats are appended to whatever heatList already holds, and nothing is added if heatList
        // is null. crackList is replaced by pendingHeats, and turningPoint is set only when there
        // is at least one roast point.
        for (heat in owner.heats) {
            newList.element.heatList?.add(heat)
        }
        newList.element.crackList = owner.pendingHeats
        if (owner.roastPoints.isNotEmpty()) {
            newList.element.turningPoint = owner.roastPoints.first()
        }
    }
}
