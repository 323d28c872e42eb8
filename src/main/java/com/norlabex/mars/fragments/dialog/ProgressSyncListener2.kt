/*
 * Copies each new value from an EdittextValue onto the control dialog's drum seek bar, then passes
 * it to applyDrumSpeed; the dialog's binding must already be set, or the !! fails.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.decorators.EdittextValue

class ProgressSyncListener2(val dialog: ControlSettingDialog) : EdittextValue.OnValueChangedListener {

    override fun onValueChanged(newValue: Int) {
        val infoPanel = dialog.binding!!.infoPanel
        infoPanel.drumSeekBar.setProgress(newValue)
        dialog.applyDrumSpeed(newValue)
    }
}
