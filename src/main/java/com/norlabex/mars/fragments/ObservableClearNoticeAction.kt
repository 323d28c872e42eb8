/*
 * Callback that runs checkDeviceModelAndProfileModeIsSame on the FragRoast passed at construction.
 */
package com.norlabex.mars.fragments

class ObservableClearNoticeAction(private val roast: FragRoast) : Function0<Unit> {
    override fun invoke() {
        roast.checkDeviceModelAndProfileModeIsSame()
    }
}
