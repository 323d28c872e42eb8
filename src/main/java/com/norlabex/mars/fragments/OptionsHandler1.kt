package com.norlabex.mars.fragments

import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.RecordR1RoastData
import kotlin.jvm.internal.Ref

/**
 * Fills the roast data handed to the profile editor from the record's profile: its plan, role and
 * model, and the curve, cracks and turning point the detail screen shows.
 */
class OptionsHandler1(
    private val data: Ref.ObjectRef<RecordR1RoastData>,
    private val deviceModel: Ref.ObjectRef<DeviceModel>,
    private val fragment: frag_history_detail
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val profile = value as Profile? ?: return
        profile.supportModel?.let { deviceModel.element = it }
        data.element.profile = profile.data
        data.element.profileRole = profile.profileRole
        data.element.model = deviceModel.element
        data.element.heatList = fragment.heats.filterNotNull()
        data.element.crackList = fragment.pendingHeats.filterNotNull()
        fragment.roastPoints.lastOrNull()?.let { data.element.turningPoint = it }
    }
}
