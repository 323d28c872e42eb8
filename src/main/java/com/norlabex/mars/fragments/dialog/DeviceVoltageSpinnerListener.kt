/*
 * Copies the voltage picked in the profile dialog's spinner into its profile. The selected adapter
 * item's text is mapped through DeviceVoltage.getVoltageByValue and stored as deviceVoltage, and
 * clearing the selection leaves the profile unchanged.
 */
package com.norlabex.mars.fragments.dialog

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.device.DeviceVoltage

class DeviceVoltageSpinnerListener(fragment: EditProfileBasicDialog) :
    AdapterView.OnItemSelectedListener {

    private val fragment: EditProfileBasicDialog

    init {
        this.fragment = fragment
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The dialog's binding must exist when a selection fires, or the !! throws.
        val newVoltage =
            fragment.binding!!.voltage.spinner.adapter.getItem(position)
                .toString()
        fragment.profile.deviceVoltage = DeviceVoltage.getVoltageByValue(newVoltage)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
