/*
 * Maps the spinnerB label to the process filter. A label found in processCodes posts a one-element
 * list, and an unmapped label or no selection posts null.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.cofeebean.Process
import dfu.util.HeatListUtils

class ContestProfileSpinnerListener(private val fragment: FragSearchContestProfile) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The let block returns Unit, not null, so the elvis branch runs only when the map lookup
        // misses.
        fragment.processCodes[fragment.binding!!.spinnerB.adapter.getItem(position)]?.let {
            fragment.viewModel.processes.postValue(listOf(Process.valueOf(it)))
        } ?: fragment.viewModel.processes.postValue(null)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        fragment.viewModel.processes.postValue(null)
    }
}
