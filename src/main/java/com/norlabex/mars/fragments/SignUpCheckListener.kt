/*
 * Records the sign-up checkbox state as weightSet, then posts whether the whole form is valid into
 * regionSet.
 */
package com.norlabex.mars.fragments

import android.widget.CompoundButton

class SignUpCheckListener(private val fragment: FragUserSignUp) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        fragment.viewModel.weightSet.value = isChecked
        // weightSet is assigned first, so isFormValid runs with the new state already in place.
        fragment.viewModel.regionSet.postValue(fragment.viewModel.isFormValid())
    }

}
