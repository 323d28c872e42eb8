package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.device.DeviceVoltage
import java.util.Objects

class VoltageSpinnerListener(private val fragment: FragSearchOfficialProfile) :
    AdapterView.OnItemSelectedListener {

    /**
     * Maps the chosen spinner label to its voltage code through voltageToCode, sets
     * deviceVoltage, then refreshes the search button state.
     */
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val adapter = fragment.deviceVoltageAdapter
        val voltageStr: String? = adapter.getItem(position)
        var voltageCodeStr: String? = fragment.voltageToCode[adapter.getItem(position)]
        voltageCodeStr = fragment.voltageToCode[adapter.getItem(position)]

        // A label missing from voltageToCode leaves deviceVoltage null rather than failing.
        val voltage = if (voltageCodeStr != null)
            DeviceVoltage.getVoltage(voltageCodeStr!!)
        else null
        Objects.toString(voltage)
        val viewModel = fragment.viewModel
        viewModel.deviceVoltage = voltage
        viewModel.updateBasicSearchEnabled()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
