/*
 * Passes the chosen minimum and maximum weight to the fragment's view model, then refreshes its
 * full-search enabled state.
 */
package com.norlabex.mars.fragments


class BottomDialogCallback(private val profile: FragSearchMineProfile) : Function2<Int, Int, Unit> {
    override fun invoke(min: Int, max: Int) {
        profile.getViewModel().minWeight.postValue(min)
        profile.getViewModel().maxWeight.postValue(max)
        profile.getViewModel().updateFullSearchEnabled()
    }
}
