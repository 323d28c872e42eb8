/*
 * Handles the day picked in the sign-up birth date dialog. The day is written into the fragment's
 * shared calendar. If that moment lies before now, it is stored on the view model's user info and
 * shown in the input field; otherwise the field is cleared.
 */
package com.norlabex.mars.fragments

import android.app.DatePickerDialog
import android.widget.DatePicker
import com.norlabex.mars.Common
import com.sandbox.smart.cn.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class BirthDateSetListener2(private val fragment: FragUserSignUp) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Only year, month and day are set, so the calendar keeps its earlier time of day.
        fragment.calendar.apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val date = Date(this.time.toString())
            // only dates in the past are accepted as birth dates
            if (Date().compareTo(date) > 0) {
                val viewModel = fragment.viewModel
                val calendarText = Common.formatCalendar(this)
                val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                format.timeZone = TimeZone.getDefault()
                // The text from Common.formatCalendar must match this pattern, or parse throws.
                val utcDate: Date = format.parse(calendarText)
                viewModel.userInfo.value?.birthDate = utcDate
                val birthFormat = SimpleDateFormat(fragment.getString(R.string.birth_format))
                birthFormat.timeZone = TimeZone.getDefault()
                fragment.binding!!.inputBirth.setText(birthFormat.format(time))
            }else{
                // A date equal to or after now also ends up here, and the stored birthDate is left
                // as it was.
                fragment.binding!!.inputBirth.setText("")
            }
        }
    }
}
