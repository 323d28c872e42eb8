/*
 * Keeps the search-history view model's device model and slider bounds in step with the
 * device-model spinner. "R1" selects DeviceModel.R1 with bounds 0 to 150, and "R2" selects R2 with
 * 0 to 550. Any other item, or no selection at all, clears the model and uses 0 to 550.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.device.DeviceModel

internal class SearchHistoryItemSelectedListener(private val fragment: FragSearchUserHistory) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The item is taken from the spinner's own adapter at the given position. The == checks
        // use equals, so an item that is not one of these strings falls to the last branch.
        val item = fragment.binding.spDeviceModel.getAdapter().getItem(position)
        if (item == "R1") {
            fragment.viewModel.selectedDeviceModel = DeviceModel.R1
            // postValue hands the bounds to the main thread later, so observers see them after
            // this call returns.
            fragment.viewModel.minSliderLive.postValue(0)
            fragment.viewModel.maxSliderLive.postValue(150)
        } else if (item == "R2") {
            fragment.viewModel.selectedDeviceModel = DeviceModel.R2
            fragment.viewModel.minSliderLive.postValue(0)
            fragment.viewModel.maxSliderLive.postValue(550)
        } else {
            fragment.viewModel.selectedDeviceModel = null
            fragment.viewModel.minSliderLive.postValue(0)
            fragment.viewModel.maxSliderLive.postValue(550)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        fragment.viewModel.selectedDeviceModel = null
        fragment.viewModel.minSliderLive.postValue(0)
        fragment.viewModel.maxSliderLive.postValue(550)
    }
}
