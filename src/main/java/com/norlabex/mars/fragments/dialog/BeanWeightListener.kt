/*
 * Each new value first goes through BeanWeightDialog.limitRoastBeanWeight, then becomes the edited
 * raw bean weight if the fragment is added; confirming enables the finish button.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.decorators.BeanWeightSeekBar2

class BeanWeightListener(val fragment: BeanWeightDialog) : BeanWeightSeekBar2.ValueListener {
    override fun onValueChanged(value: Double) {
        BeanWeightDialog.limitRoastBeanWeight(fragment, value)
        if (fragment.isAdded) {
            fragment.editedHistory.rawBeanWeight = value
        }
    }

    override fun onValueConfirmed() {
        fragment.finishButton.isEnabled = true
    }

}
