/*
 * Maps the model spinner's chosen label to a device selection on the search view model, then
 * refreshes whether device search is enabled.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView

class ModelSelectListener(private val fragment: FragSearchOfficialProfile) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Only the exact labels "R1" and "R2" change the selection; any other label or a null item
        // leaves it as it was.
        when (fragment.deviceModelAdapter.getItem(position) as String?) {
            "R1" -> fragment.viewModel.selectR1Device()
            "R2" -> fragment.viewModel.selectR2Device()
        }
        // Runs on every selection, including unmatched labels.
        fragment.viewModel.updateDeviceSearchEnabled()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
