/*
 * Posts the createProfileType that typeByLabel holds for the firstSpinner label.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView

class CreateProfileTypeSpinnerListener(private val fragment: FragCreateProfileSelectProfileSimple) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // An unmapped label posts nothing, and so does an empty selection, so the last type
            // stays in place.
            fragment.typeByLabel[fragment.binding!!.firstSpinner.adapter.getItem(position)]?.let {
                fragment.viewModel.createProfileType.postValue(it)
            }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
