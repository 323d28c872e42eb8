/*
 * Posts the Region for the spinnerTwo label found in regionToCode, or null when nothing is
 * selected.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.cofeebean.Region

class SearchMineRegionSpinnerListener(private val fragment: FragSearchMineProfile) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            (fragment.regionToCode[fragment.binding.spinnerTwo.adapter.getItem(position)]?.let {
                Region.valueOf(it)
            }).let {
                // The outer let runs even when the lookup gives null, so an unmapped label also
                // posts null.
                fragment.viewModel.region.postValue(it)
            }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
            fragment.viewModel.region.postValue(null)
    }
}
