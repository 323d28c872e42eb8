/*
 * Turns the label selected in a BeanWeightDialog's process spinner into a Process enum value and
 * stores it on the edited history's raw bean, if that bean is not null.
 */
package com.norlabex.mars.fragments.dialog

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.cofeebean.Process

class ProcessSpinnerListener(private val fragment: BeanWeightDialog) :
    AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val strProcess = fragment.processSpinner.adapter.getItem(position).toString()
        // A label missing from processCodeMap falls back to "GA". Process.valueOf throws
        // IllegalArgumentException when the code is not an enum constant name.
        fragment.editedHistory.coffeeRawBean?.process =
            Process.valueOf(fragment.processCodeMap[strProcess] ?: "GA")
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("Not yet implemented")
    }
}
