/*
 * Maps the spinner's chosen label to a weight through rawBeanWeightValues and stores it on the
 * dialog's profile; a label with no entry leaves the profile unchanged.
 */
package com.norlabex.mars.fragments.dialog

import android.view.View
import android.widget.AdapterView

class BeanWeightSelectListener(val dialog: EditProfileBasicDialog) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        dialog.rawBeanWeightValues[dialog.binding!!.rawBeanWeight.spinner.adapter.getItem(position)]?.let {
            dialog.profile.setRawBeanWeight(it)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
