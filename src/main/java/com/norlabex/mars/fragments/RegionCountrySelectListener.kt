/*
 * Writes the region and country chosen in the region spinner into the fragment's raw-bean LiveData
 * value. Both writes are skipped when that value is null.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.beans.cofeebean.Country
import com.norlabex.mars.beans.cofeebean.Region
import com.norlabex.mars.decorators.SpinnerBeanRegion

class RegionCountrySelectListener(private val fragment: FragCreateProfileInputCoffeeBeanData) :
	SpinnerBeanRegion.RegionCountryListener
{
	override fun onRegionCountryChanged(region: Region, country: Country)
	{
		val viewModel = fragment.viewModel

		viewModel.coffeeRawBean.value?.region = region
		viewModel.coffeeRawBean.value?.country = country
	}
}
