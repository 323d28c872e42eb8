package com.norlabex.mars.fragments

import com.norlabex.mars.beans.cofeebean.Process
import com.norlabex.mars.decorators.SpinnerBeanProcess

/**
 * Stores the chosen bean process in the roast view model.
 */
class FragRoastProcessListener(private val roast: FragRoast) : SpinnerBeanProcess.ProcessChangeListener {
    /**
     * Nothing changes when coffeeRawBean is null.
     */
    override fun onProcessChanged(process: Process) {
        val tag = FragRoast.DEFAULT_ARG
        // update the raw bean's process in the model
        roast.viewModel.historyUserData.coffeeRawBean?.process = process
    }

}
