/*
 * Turns the region label picked in spinnerC into a Region through the fragment's regionNameToCode
 * map and posts it to the view model. It posts null when nothing is selected or the label has no
 * code.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.cofeebean.Region

class SearchRegionSelectListener(private val fragment: FragSearchAdvanceProfile) :
	AdapterView.OnItemSelectedListener
{
	override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
	{
		val regionNameToCode = fragment.regionNameToCode
		// Region.valueOf throws IllegalArgumentException if the mapped code names no Region
		// constant.
		val selectedRegion = regionNameToCode[fragment.binding!!.spinnerC.adapter.getItem(position)]
		               ?.let { Region.valueOf(it) }

		fragment.viewModel.region.postValue(selectedRegion)
	}

	override fun onNothingSelected(parent: AdapterView<*>?)
	{
		fragment.viewModel.region.postValue(null)
	}
}
