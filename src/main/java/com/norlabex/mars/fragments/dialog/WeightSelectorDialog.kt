/*
 * Bottom sheet with two NumberPickers for choosing a minimum and a maximum raw bean weight,
 * limited by device model and by selector mode. onViewCreated fills both pickers for the mode and
 * attaches WeightPickerListener so the max list follows the min. On confirm it reads both chosen
 * labels as integers, passes them to callback and dismisses. The binding exists only between
 * onCreateView and onDestroy.
 */
package com.norlabex.mars.fragments.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import app.databinding.WeightSelectorBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norlabex.mars.beans.device.DeviceModel

class WeightSelectorDialog(
    val selectorMethod: RawBeanWeightSelectorMethod,
    val model: DeviceModel?,
    val callback: (Int, Int) -> Unit
) : BottomSheetDialogFragment() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    var binding: WeightSelectorBinding? = null

    val r1Values = intArrayOf(100, 150)
    val r2Values = intArrayOf(200, 300, 400, 550)
    val allValues = intArrayOf(100, 150, 200, 300, 400, 550)
    // options are the values with a leading 0
    val r1Options = intArrayOf(0, *r1Values)
    val r2Options = intArrayOf(0, *r2Values)
    val allOptions = intArrayOf(0, *allValues)
    val r1Labels = r1Values.map { it.toString() }.toTypedArray()
    val r2Labels = r2Values.map { it.toString() }.toTypedArray()
    val allLabels = allValues.map { it.toString() }.toTypedArray()

    /**
     * Labels for the model's options, including the leading 0; R1 gives 0, 100, 150.
     */
    val modelLabels = when (model) {
        DeviceModel.R1 -> r1Options
        DeviceModel.R2 -> r2Options
        else -> allOptions
    }.map { it.toString() }.toTypedArray()

    /**
     * The same labels without the leading 0; R1 gives 100, 150.
     */
    val trimmedLabels = modelLabels.toMutableList().apply { removeAt(0) }.toTypedArray()

    // this value represents how many items are in the displayedValues prop of the NumberPicker
    var displayedCount = r2Values.size

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WeightSelectorBinding.inflate(inflater, container)
        return binding!!.rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        when (selectorMethod) {
            RawBeanWeightSelectorMethod.AsMin -> when (model) {
                DeviceModel.R1 -> applyLabels(binding, r1Labels)
                DeviceModel.R2 -> applyLabels(binding, r2Labels)
                // OTHER and R3 are not supported when choosing a minimum. Any other model,
                // including null, leaves both pickers without labels.
                DeviceModel.OTHER, DeviceModel.R3 -> throw NotImplementedError()
                else -> {}
            }
            RawBeanWeightSelectorMethod.AsMax -> applyLabels(binding, allLabels)
            // The min picker lists the options starting at 0, and the max picker lists the trimmed
            // weights. displayedCount takes the longer length, so the first rebuild in
            // WeightPickerListener chooses the right order of updates.
            RawBeanWeightSelectorMethod.AsInterval -> {
                binding.pickerMax.minValue = 0
                binding.pickerMax.maxValue = trimmedLabels.lastIndex
                binding.pickerMin.maxValue = modelLabels.lastIndex
                binding.pickerMin.displayedValues = modelLabels
                binding.pickerMax.displayedValues = trimmedLabels
                displayedCount = modelLabels.size
            }
            else -> {}
        }
        // Both pickers start at index 0, so the max picker's minValue also becomes 0.
        binding.pickerMin.value = DEFAULT_INDEX
        binding.pickerMax.value = DEFAULT_INDEX
        binding.pickerMax.minValue = binding.pickerMin.value
        // No wrap-around, and the embedded text field cannot take focus, so values change only by
        // scrolling.
        binding.pickerMin.wrapSelectorWheel = false
        binding.pickerMin.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        binding.pickerMax.wrapSelectorWheel = false
        binding.pickerMax.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        binding.pickerMin.setOnValueChangedListener(WeightPickerListener(this))
        binding.confirmButton.setOnClickListener {
            when (selectorMethod) {
                RawBeanWeightSelectorMethod.AsInterval -> {
                    // Indexes modelLabels directly, which is the min picker's list in this mode;
                    // choosing index 0 gives a minimum of 0.
                    val minInt = modelLabels[binding.pickerMin.value].toInt()
                    // the max picker lists the weights from the minimum on (WeightPickerListener)
                    val maxInt = binding.pickerMax.displayedValues[binding.pickerMax.value].toInt()
                    callback(minInt, maxInt)
                }
                else -> {
                    // Falls back to modelLabels or trimmedLabels when a picker shows no labels, as
                    // happens in AsMin with a null model.
                    val minInt = (binding.pickerMin.displayedValues ?: modelLabels)[binding.pickerMin.value].toInt()
                    val maxInt = (binding.pickerMax.displayedValues ?: trimmedLabels)[binding.pickerMax.value].toInt()
                    callback(minInt, maxInt)
               }
            }
            dismiss()
        }
    }

    /**
     * Labels for the given model's weights from picker.value on, using every weight for null or
     * other models. For example, R2 with value 1 gives 300, 400, 550.
     */
    fun labelsFor(model: DeviceModel?, picker: NumberPicker) =
        when (model) {
            DeviceModel.R1 -> plainLabels(r1Values, picker)
            DeviceModel.R2 -> plainLabels(r2Values, picker)
            else -> plainLabels(allValues, picker)
        }

    private fun plainLabels(values: IntArray, picker: NumberPicker) = values
        .filterIndexed { i: Int, _: Int -> i >= picker.value }
        .map { it.toString() }
        .toTypedArray()


    /**
     * Both pickers show the same list. The max range is set before the labels, and the min
     * picker's minValue is left as it was.
     */
    private fun applyLabels(binding: WeightSelectorBinding, labels: Array<String>) {
        binding.pickerMax.minValue = 0
        binding.pickerMax.maxValue = labels.lastIndex
        binding.pickerMin.maxValue = labels.size - 1
        binding.pickerMin.displayedValues = labels
        binding.pickerMax.displayedValues = labels
        displayedCount = labels.size
    }
}
