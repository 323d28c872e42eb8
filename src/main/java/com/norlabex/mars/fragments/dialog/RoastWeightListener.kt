/*
 * Stores each value as the edited roast bean weight while the fragment is added; confirming
 * enables the finish button.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.decorators.BeanWeightSeekBar2

class RoastWeightListener(val fragment: BeanWeightDialog): BeanWeightSeekBar2.ValueListener {
    override fun onValueChanged(value: Double) {
        if (fragment.isAdded) {
            fragment.editedHistory.roastBeanWeight = value
        }
    }

    override fun onValueConfirmed() {
        fragment.finishButton.isEnabled = true
    }
}
