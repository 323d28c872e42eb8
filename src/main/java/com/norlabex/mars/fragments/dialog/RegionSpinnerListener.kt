/*
 * Reacts to a region choice by swapping the area spinner to that region's country list and
 * preselecting the saved country when it is present. It then stores the matching Region on the
 * edited bean. The saved country is read from beanHistory, but the region is written to
 * editedHistory.
 */
package com.norlabex.mars.fragments.dialog

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.cofeebean.Country
import com.norlabex.mars.beans.cofeebean.Region
import java.util.Objects

class RegionSpinnerListener(val dialog: BeanWeightDialog) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
        val bean = dialog.beanHistory
        // Position 0 always means GA; the other regions are matched against the dialog's level
        // fields rather than fixed numbers. A position that matches none leaves the area adapter
        // as it was.
        if(i == 0){
            dialog.areaSpinner.adapter = dialog.areaGAAdapter
            var index = Country.listGA.indexOf(bean.coffeeRawBean?.country)
            // Selecting 0 first makes a country that is not in the list fall back to the first
            // entry: indexOf returns -1, the range check fails, and the selection stays at 0.
            dialog.areaSpinner.setSelection(0)
            // The range check also skips a null country, since indexOf(null) finds nothing in
            // these lists.
            if(index >= 0 && index < Country.listGA.size){
                dialog.areaSpinner.setSelection(index)
            }
        }else if(i == dialog.level1){
            dialog.areaSpinner.adapter = dialog.africaAdapter
            var index = Country.listAfrica.indexOf(bean.coffeeRawBean?.country)
            dialog.areaSpinner.setSelection(0)
            if(index >= 0 && index < Country.listAfrica.size){
                dialog.areaSpinner.setSelection(index)
            }
        }else if(i == dialog.level2){
            dialog.areaSpinner.adapter =dialog.americaAdapter
            var index = Country.listAmerica.indexOf(bean.coffeeRawBean?.country)
            Objects.toString(bean.coffeeRawBean?.country)
            dialog.areaSpinner.setSelection(0)
            if(index >= 0 && index < Country.listAmerica.size){
                dialog.areaSpinner.setSelection(index)
            }

        }else if(i == dialog.level3){
            dialog.areaSpinner.adapter = dialog.centralAmericaAdapter
            var index = Country.listCentralAmerica.indexOf(bean.coffeeRawBean?.country)
            Objects.toString(bean.coffeeRawBean?.country)
            dialog.areaSpinner.setSelection(0)
            if(index >= 0 && index < Country.listCentralAmerica.size){
                dialog.areaSpinner.setSelection(index)
            }

        }else if(i == dialog.level4){
            dialog.areaSpinner.adapter = dialog.southAmericaAdapter
            var index = Country.listSouthAmerica.indexOf(bean.coffeeRawBean?.country)
            dialog.areaSpinner.setSelection(0)
            if(index >= 0 && index < Country.listSouthAmerica.size){
                dialog.areaSpinner.setSelection(index)
            }

        }else if(i == dialog.level5){
            dialog.areaSpinner.adapter =dialog.asiaAdapter
            var index = Country.listAsia.indexOf(bean.coffeeRawBean?.country)
            dialog.areaSpinner.setSelection(0)
            if(index >= 0 && index < Country.listAsia.size){
                dialog.areaSpinner.setSelection(index)
            }
        }
        // The region label comes from the region adapter's item at the chosen position and is used
        // as a key into regionCodeMap.
        val region = dialog.regionSpinner.adapter.getItem(i).toString()
        // If the edited bean has no raw bean, the region is not stored, though the area spinner
        // has already changed.
        dialog.editedHistory.coffeeRawBean?.let {
            var code = dialog.regionCodeMap[region]
            // An unmapped label falls back to the code GA. A code that names no Region constant
            // makes valueOf throw IllegalArgumentException.
            it.region = Region.valueOf(code?:"GA")
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }
}
