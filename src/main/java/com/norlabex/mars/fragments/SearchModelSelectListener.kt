/*
 * Switches the advanced search's device model in the view model when the model spinner shows R1 or
 * R2.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView

class SearchModelSelectListener(private val fragment: FragSearchAdvanceProfile) :
	AdapterView.OnItemSelectedListener
{
	override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
	{
		val adapter = fragment.deviceModelAdapter
		val modelData = adapter.getItem(position) as String?
		when (modelData)
		{
			"R1"                      -> { fragment.viewModel.selectR1Device() }
			"R2"                      -> { fragment.viewModel.selectR2Device() }
		}

		// This runs for every selection, including labels other than R1 and R2, which change no
		// model.
		fragment.viewModel.updateBasicSearchEnabled()
	}

	override fun onNothingSelected(parent: AdapterView<*>?)
	{

	}
}
