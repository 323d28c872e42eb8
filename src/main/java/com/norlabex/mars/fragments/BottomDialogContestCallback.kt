/*
 * Takes a picked date range as a two-argument function, posts both ends to the fragment's view
 * model, then has it recheck whether full search is enabled.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.Common
import java.util.Date

class BottomDialogContestCallback(private val fragment: FragSearchContestProfile) :
    Function2<Date, Date, Unit> {
    override fun invoke(lower: Date, upper: Date) {
        ( Common.dateFormat)
            .format(lower)
        ( Common.dateFormat)
            .format(upper)
        fragment.viewModel.startDateLive.postValue(lower)
        fragment.viewModel.endDateLive.postValue(upper)
        fragment.viewModel.updateFullSearchEnabled()
    }
}
