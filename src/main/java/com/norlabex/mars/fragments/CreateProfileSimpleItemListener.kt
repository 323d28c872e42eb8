/*
 * Turns the secondSpinner label into rawBeanWeight through weightByLabel and posts it as an Int.
 * No selection posts null.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView

class CreateProfileSimpleItemListener(private val fragment: FragCreateProfileSelectProfileSimple) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // An unmapped label posts nothing, so the previous weight stays.
            fragment.weightByLabel[fragment.binding!!.secondSpinner.adapter.getItem(position)]?.let {
                fragment.viewModel.rawBeanWeight.postValue(it.toInt())
            }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
            fragment.viewModel.rawBeanWeight.postValue(null)
    }
}
