/*
 * Handles selections in the dialog's area spinner: the displayed item text is looked up in
 * countryCodeMap, falling back to "GA" when it has no entry, and the resulting Country is written
 * onto the edited history's raw bean if that bean exists.
 */
package com.norlabex.mars.fragments.dialog

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.cofeebean.CoffeeRawBean
import com.norlabex.mars.beans.cofeebean.Country

class CountrySpinnerListener(val coffeeDialog: BeanWeightDialog) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Reads the selection from the spinner itself rather than from position, so the map must
        // be keyed by displayed text.
        val currentItem = coffeeDialog.areaSpinner.selectedItem.toString()
        val coffeeRawBean: CoffeeRawBean? = coffeeDialog.editedHistory.coffeeRawBean
        if (coffeeRawBean != null) {
            coffeeRawBean.country = Country.valueOf(coffeeDialog.countryCodeMap[currentItem] ?: "GA")
        }
        val selectedCode = coffeeDialog.countryCodeMap[currentItem] ?: "GA"
        // Fails when the mapped code is not a Country
        Country.valueOf(selectedCode).toString()

    }
}
