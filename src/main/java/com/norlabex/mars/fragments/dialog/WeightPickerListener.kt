/*
 * Rebuilds the max picker's list whenever the min picker moves, so the max side offers only
 * weights from the chosen minimum on. The labels come from the dialog's arrays, chosen by
 * selectorMethod and model. They are then loaded into pickerMax together with its range, and its
 * selection goes back to the first entry.
 */
package com.norlabex.mars.fragments.dialog

import android.widget.NumberPicker
import com.norlabex.mars.beans.device.DeviceModel

class WeightPickerListener(val dialog: WeightSelectorDialog) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        val model = dialog.model
        val newValues = when (dialog.selectorMethod) {
            RawBeanWeightSelectorMethod.AsMin -> dialog.labelsFor(model, picker)
            RawBeanWeightSelectorMethod.AsMax -> dialog.labelsFor(null, picker)

            RawBeanWeightSelectorMethod.AsInterval -> when (model) {
                 DeviceModel.R1 -> shiftedLabels(dialog.r1Options, picker)
                DeviceModel.R2 ->  shiftedLabels(dialog.r2Options, picker)
                else -> shiftedLabels(dialog.allOptions, picker)
            }
            else -> dialog.allOptions
                .filterIndexed { i: Int, _: Int -> if (picker.value == 0) i > picker.value else i >= picker.value }
                .map { it.toString() }
                .toTypedArray()
        }

        val view = dialog.binding!!
        // When the list grows, the labels go in before maxValue is raised; when it shrinks, the
        // range is narrowed first, so the range never runs past the label array during the update.
        if (newValues.size > dialog.displayedCount) {
            view.pickerMax.displayedValues = newValues
            // this ordering makes sure the numbers get reset correctly
            view.pickerMax.minValue = 0
            view.pickerMax.maxValue = newValues.size - 1
        } else {
            view.pickerMax.minValue = 0
            view.pickerMax.maxValue = newValues.size - 1
            view.pickerMax.displayedValues = newValues
        }
        dialog.displayedCount = newValues.size
        view.pickerMax.value = 0
    }

    /**
     * Index 0, the leading 0, is always dropped, and the rest are kept from picker.value on. For
     * example, allOptions with picker.value 2 gives 150, 200, 300, 400, 550.
     */
    private fun shiftedLabels(values: IntArray, picker: NumberPicker) = values
        .filterIndexed { i: Int, _: Int -> if (i == 0) i > picker.value else i >= picker.value }
        .map { it.toString() }
        .toTypedArray()
}
