/*
 * Passes the spinner's selected position straight to the view model's applyGenderIndex, so the
 * spinner's entries must be in the order of the indexes that method expects.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView

class DeviceModelSpinnerListener(private val fragment: FragUserSignUp) :
    AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        fragment.viewModel.applyGenderIndex(position)
    }

    /**
     * With nothing selected, index 0 is passed, which leaves the gender unchanged.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
        fragment.viewModel.applyGenderIndex(0)
    }

}
