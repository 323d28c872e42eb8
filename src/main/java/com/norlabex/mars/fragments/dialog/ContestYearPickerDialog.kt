/*
 * Lets the user pick a span of contest years in a bottom sheet and hands it back as two dates.
 * onViewCreated loads the years from resources into two wheels, both starting on the first year,
 * and attaches ContestYearPickerListener to the start wheel with a shared previous-value holder.
 * The confirm button reads both wheels and turns them into the first instant of the start year and
 * the last second of the end year. It passes these to onRangeSelected and closes the sheet, and
 * the callback's default does nothing with the dates.
 */
package com.norlabex.mars.fragments.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sandbox.smart.cn.R
import app.databinding.WeightSelectorBinding
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref

class ContestYearPickerDialog(val onRangeSelected: (Date, Date) -> Unit = { _, _ -> }) : BottomSheetDialogFragment() {
    // Set in onCreateView and cleared in onDestroy; every access uses !!, so it must not be read
    // outside that span.
    var binding: WeightSelectorBinding? = null

    // Filled in onViewCreated; reading either array before then throws.
    lateinit var contestYears: IntArray
    lateinit var contestYearsStringArray: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy the system re-created has lost its caller, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = WeightSelectorBinding.inflate(inflater, container)

        return binding!!.rootView
    }

    override fun onDestroy() {
        super.onDestroy()

        binding = null

    }

    // Reused by every confirm click; set() overwrites the year through second fields each time.
    private val startCalendar = Calendar.getInstance()
    private val endCalendar = Calendar.getInstance()

    @Suppress("NAME_SHADOWING")
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        with(requireContext()) {
            contestYears = resources.getIntArray(R.array.contest_years)
            contestYearsStringArray = contestYears.map { "$it" }.toTypedArray()

        }


        // Mutable value shared with the value-change listener
        val oldVal = Ref.IntRef()
        // Starts one past the last index, so it matches no real wheel position before the first
        // change.
        oldVal.element = contestYears.size
        binding!!.pickerMin.apply {
            maxValue = contestYearsStringArray.size - 1
            displayedValues = contestYearsStringArray

            value = DEFAULT_VALUE

            wrapSelectorWheel = false
            // The wheel stops at both ends, and blocking focus keeps the inner text field from
            // taking typed input, so years change only by scrolling.
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS

            setOnValueChangedListener(ContestYearPickerListener(this@ContestYearPickerDialog, oldVal))


        }

        binding!!.pickerMax.apply {
            minValue = 0
            maxValue = contestYearsStringArray.size - 1
            displayedValues = contestYearsStringArray

            value = DEFAULT_VALUE

        }
        // With both wheels at DEFAULT_VALUE this is 0, so at first the end wheel offers every
        // year.
        binding!!.pickerMax.minValue = binding!!.pickerMin.value
        binding!!.pickerMax.apply {
            wrapSelectorWheel = false
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        }


        binding!!.confirmButton.setOnClickListener {
            val startIndex = binding!!.pickerMin.value
            val endIndex = binding!!.pickerMax.value
            contestYears = requireContext().resources.getIntArray(R.array.contest_years)
            // The start wheel shows the whole array, so its index maps straight to a year: with
            // years 2019, 2020 and 2021, index 1 gives 2020.
            val start = contestYears[startIndex]
            // the end picker lists the years from the start year on (ContestYearPickerListener)
            val end = binding!!.pickerMax.displayedValues[endIndex].toInt()
            // Calendar months count from 0, and the dates use the device's default time zone, so
            // picking 2020 to 2021 spans 1 Jan 2020 00:00:00 to 31 Dec 2021 23:59:59 local time.
            startCalendar.set(start, Calendar.JANUARY, 1, 0, 0, 0)
            endCalendar.set(end, Calendar.DECEMBER, 31, 23, 59, 59)
            val startDate = startCalendar.time
            val endDate = endCalendar.time

            onRangeSelected(startDate, endDate)
            dismiss()
        }
    }

    companion object {
        /**
         * Index of the first year, the starting position of both wheels.
         */
        const val DEFAULT_VALUE = 0
    }
}
