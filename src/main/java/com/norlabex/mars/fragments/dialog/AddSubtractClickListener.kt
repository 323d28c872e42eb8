/*
 * Routes repeated plus and minus presses to the matching adjust method on the owning
 * ControlPointDialog. Each plus and minus pair shares one method and gets the button id unchanged.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.decorators.RepeatTouchListener.AddOrSubtractListener
import com.sandbox.smart.cn.R

class AddSubtractClickListener(val owner: ControlPointDialog) : AddOrSubtractListener {
    override fun updateAddOrSubtract(clickID: Int) {
        // Ids not listed here match no branch and are ignored.
        when (clickID) {
            R.id.btn_plus_drum -> owner.adjustDrum(clickID)
            R.id.btn_less_drum -> owner.adjustDrum(clickID)
            R.id.btn_plus_fan -> owner.adjustFan(clickID)
            R.id.btn_less_fan -> owner.adjustFan(clickID)
            R.id.btn_plus_heatPower -> owner.adjustHeatPower(clickID)
            R.id.btn_less_heatPower -> owner.adjustHeatPower(clickID)
            R.id.btn_plus_seconds -> owner.adjustTime(clickID)
            R.id.btn_less_seconds -> owner.adjustTime(clickID)
        }
    }

}
