/*
 * Gets weight changes from a BeanWeightSeekBar2 and always passes each one to
 * limitRoastBeanWeight.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.decorators.BeanWeightSeekBar2

class BeanWeightCallback(private val fragment: BeanWeightDialog) :
    BeanWeightSeekBar2.ValueListener {

    override fun onValueChanged(weight: Double) {
        BeanWeightDialog.limitRoastBeanWeight(fragment, weight)
        // Only the history write needs the fragment to be attached. Confirming a value enables the
        // finish button.
        if(fragment.isAdded) {
            fragment.editedHistory.rawBeanWeight = weight
        }
    }
    override fun onValueConfirmed() {
        fragment.finishButton.isEnabled = true
    }

}
