/*
 * Rebuilds the pickerMax choices whenever the first picker moves, so the second picker only offers
 * contestYears at or after the chosen index, and keeps the list's length in the shared oldYearSize
 * between calls.
 */
package com.norlabex.mars.fragments.dialog

import android.widget.NumberPicker
import kotlin.jvm.internal.Ref

class ContestYearPickerListener(val dialog: ContestYearPickerDialog, val oldYearSize: Ref.IntRef) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker?, oldValue: Int, newValue: Int) {
        val maxTemp: Array<String>
        val maxYears = dialog.contestYears.filterIndexed { index, i ->
            index >= picker!!.value
        }

        maxTemp = Array<String>(maxYears.size) {
            maxYears[it].toString()
        }

        // NumberPicker needs displayedValues to cover minValue..maxValue, so a longer list is set
        // before widening the range and a shorter one after narrowing it.
        if (maxTemp.size > oldYearSize.element) {
            dialog.binding!!.pickerMax.displayedValues = maxTemp;
            dialog.binding!!.pickerMax.minValue = 0;
            dialog.binding!!.pickerMax.maxValue = maxTemp.size - 1;
        } else {
            dialog.binding!!.pickerMax.minValue = 0;
            dialog.binding!!.pickerMax.maxValue = maxTemp.size - 1;
            dialog.binding!!.pickerMax.displayedValues = maxTemp;
        }
        oldYearSize.element = maxTemp.size
        dialog.binding!!.pickerMax.value = 0
    }
}
