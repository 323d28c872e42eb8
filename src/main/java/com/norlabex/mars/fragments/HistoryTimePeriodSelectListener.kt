/*
 * Feeds the time-interval spinner's choice into the history view model as a TimePeriod, or null
 * when nothing is selected.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.sandbox.TimePeriod

class HistoryTimePeriodSelectListener(val history: FragSearchUserHistory) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val key =
            history.timePeriodMap[
                history.binding.spTimeIntervalValue.adapter.getItem(position)
            ]

        // An item absent from timePeriodMap yields a null key, which is posted as null; a mapped
        // key must name a TimePeriod constant or valueOf throws.
        val value = key?.let { TimePeriod.valueOf(it) }
        history.viewModel.timePeriod.postValue(value)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        history.viewModel.timePeriod.postValue(null)
    }
}
