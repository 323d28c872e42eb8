/*
 * Passes the confirm dialog's manual-control result to the roast fragment, handing the fire level
 * and heat info to applyManualControl unchanged.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.beans.ControlHeatInfo
import com.norlabex.mars.fragments.dialog.ConfirmDialogFragment

class ManualControlForwarder(val fragment: FragRoast) : ConfirmDialogFragment.OnManualConfirmListener {
    override fun onManualConfirm(fire: Int, info: ControlHeatInfo) {
        fragment.applyManualControl(fire, info)
    }
}
