/*
 * Stores the clean-device check result on the view model, then has it run checkFirstRoast.
 */
package com.norlabex.mars.viewmodel

class InitCleanDeviceCheckCallback(private val viewModel: RoastViewModel) : (Boolean) -> Unit {
    override fun invoke(isCleanDevice: Boolean) {
        viewModel.isCleanDevice = isCleanDevice
        viewModel.checkFirstRoast()
    }
}
