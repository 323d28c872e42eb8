/*
 * Feeds the region spinner's choice into the history view model as a Region, or null when nothing
 * is selected.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.cofeebean.Region

class HistoryRegionSelectListener(val history: FragSearchUserHistory) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val key =
            history.regionMap[history.binding.spRoastBeanRegionValue.adapter.getItem(position)]

        // A key missing from regionMap posts null; a key that names no Region constant makes
        // valueOf throw.
        val value = key?.let { Region.valueOf(it) }
        history.viewModel.region.postValue(value)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        history.viewModel.region.postValue(null)
    }
}
