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
        fragment.viewModel.selectDeviceModel(position)
    }

    /**
     * With nothing selected, the view model falls back to the model at position 0.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
        fragment.viewModel.selectDeviceModel(0)
    }

}
