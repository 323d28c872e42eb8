/*
 * Passes each region and country chosen in the bean region spinner, as a pair, to setRegionCountry
 * on the roast fragment's view model.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.beans.cofeebean.Country
import com.norlabex.mars.beans.cofeebean.Region
import com.norlabex.mars.decorators.SpinnerBeanRegion

class FragRoastRegionSelectListener(private val roast: FragRoast) : SpinnerBeanRegion.RegionCountryListener {
    override fun onRegionCountryChanged(region: Region, country: Country) {
        val tag = FragRoast.DEFAULT_ARG
        roast.viewModel.setRegionCountry(region, country)
    }

}
