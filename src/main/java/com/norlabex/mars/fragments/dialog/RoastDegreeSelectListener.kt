/*
 * Turns the chosen spinner label into a RoastDegree through degreeLabels and stores its shell
 * value on the profile's expected result.
 */
package com.norlabex.mars.fragments.dialog

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.cofeebean.RoastDegree

class RoastDegreeSelectListener(val dialog: EditProfileBasicDialog) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A label missing from degreeLabels falls back to Light; a mapped name that is not an enum
        // constant makes valueOf throw.
        val roastDegree = dialog.degreeLabels[dialog.profileDegreeAdapter.getItem(position)]
                ?.let { RoastDegree.valueOf(it) } ?: RoastDegree.Light
        dialog.profile.expectedResult.roastDegreeShell = RoastDegree.setRoastDegreeShell(roastDegree)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
