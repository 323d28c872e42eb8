/*
 * Turns the region picked in the contest search spinner into a Region and posts it to the view
 * model. When nothing is selected, it posts null.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.cofeebean.Region

class RegionSelectListener(private val fragment: FragSearchContestProfile): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
       // A key missing from regionCodes posts null. A found value must name a Region constant, or
       // valueOf throws.
       val selectedItem = fragment.regionCodes[fragment.binding!!.spinnerC.adapter.getItem(position)]
        val region = selectedItem?.let{
            Region.valueOf(it)
        }
        fragment.viewModel.region.postValue(region)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        fragment.viewModel.region.postValue(null)
    }

}
