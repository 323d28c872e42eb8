/*
 * Copies the gender chosen in the account screen spinner onto the view model's profile,
 * translating the matching genderCodes entry through Gender.getGender.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.auth.Gender

class GenderSpinnerListener(
    private val fragment: FragUserAccount
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // position 0 is the empty entry
        if (position > 0 && position < fragment.genderCodes.size) {
            fragment.genderCodes[position].apply {
                fragment.viewModel.profile.value?.gender = Gender.getGender(fragment.genderCodes[position])
            }

        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }

}
