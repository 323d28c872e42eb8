/*
 * Looks up the spinner's selected label in the fragment's deviceVoltageCodes table, converts the
 * code to a DeviceVoltage and posts it to the view model. It posts null when the label has no code
 * or when nothing is selected.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.device.DeviceVoltage

class DeviceVoltageSelectListener(private val fragment: FragCreateProfileInputCoffeeBeanData) :
	AdapterView.OnItemSelectedListener
{
	override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
	{
		val viewModel = fragment.viewModel
		val adapter = fragment.deviceVoltageAdapter
		val deviceVoltageCodes = fragment.deviceVoltageCodes

		val key = adapter.getItem(position)

		val voltage = deviceVoltageCodes[key]?.let { code -> DeviceVoltage.getVoltage(code) }

		// postValue hands the value to the main thread later, so observers do not see it
		// synchronously.
		viewModel.deviceVoltage.postValue(voltage)
	}

	override fun onNothingSelected(parent: AdapterView<*>?)
	{
		val viewModel = fragment.viewModel
		viewModel.deviceVoltage.postValue(null)
	}
}
