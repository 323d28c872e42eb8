/*
 * Reacts to a device model being picked in the contest profile search spinner. The entry text
 * picks the view model's device, and then search availability is recomputed.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView

class DeviceModelSelectListener(private val fragment: FragSearchContestProfile):AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item=fragment.deviceModelAdapter.getItem(position)
        item?.apply {
            when(this){
               "R1"-> {
                   fragment.viewModel.selectR1Device()
               }
                "R2"->{
                    fragment.viewModel.selectR2Device()
                }
            }
        }
        // This runs for every selection, including a null item or text other than "R1" or "R2",
        // which changes no device.
        fragment.viewModel.updateFullSearchEnabled()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

}
