package com.norlabex.mars.fragments

import com.norlabex.mars.beans.cofeebean.Country
import com.norlabex.mars.beans.cofeebean.Region
import com.norlabex.mars.decorators.SpinnerBeanRegion

/**
 * Passes the chosen region and country to the roast view model.
 */
class FragRoastRegionSpinnerListener(private val roast: FragRoast) : SpinnerBeanRegion.RegionCountryListener {
    /**
     * Passes region and country on together as a single update.
     */
    override fun onRegionCountryChanged(region: Region, country: Country) {
        val tag = FragRoast.DEFAULT_ARG
        roast.viewModel.setRegionCountry(region, country)
    }

}
