/*
 * Writes the region and country picked in the region spinner straight into the edit dialog's
 * profile, so confirm passes them on without any further copying.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.beans.cofeebean.Country
import com.norlabex.mars.beans.cofeebean.Region
import com.norlabex.mars.decorators.SpinnerBeanRegion

class RegionSelectionListener(val dialog: EditProfileBasicDialog) :
    SpinnerBeanRegion.RegionCountryListener {
    override fun onRegionCountryChanged(region: Region, country: Country) {

        dialog.profile.coffeeRawBean.region = region
        dialog.profile.coffeeRawBean.country = country
    }
}
