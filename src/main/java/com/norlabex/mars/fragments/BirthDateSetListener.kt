/*
 * Receives the date picked in a DatePickerDialog and writes it into the owning FragUserAccount's
 * shared calendar. If that moment lies before now, it becomes the profile birth date and is shown
 * in the birth field using the birth_format string. Otherwise the current time is stored and the
 * field is left unchanged.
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

class BirthDateSetListener(private val fragment: FragUserAccount) :
	DatePickerDialog.OnDateSetListener
{
	override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int)
	{
		val calendar = fragment.calendar

		// The picker's month is zero-based like Calendar.MONTH, so it is stored without
		// adjustment.
		calendar[Calendar.YEAR] = year
		calendar[Calendar.MONTH] = month
		calendar[Calendar.DAY_OF_MONTH] = dayOfMonth

		val dateUtc = Date(calendar.time.toString())
		val now = Date()

		// Only a date in the past is taken as birth date; otherwise today is stored
		if (now.compareTo(dateUtc) > 0)
		{
			fragment.viewModel.profile.value?.birthDate =
				SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").also{ t->
					t.timeZone = TimeZone.getDefault() }.parse(Common.formatIsoDate(calendar))

			fragment.birthEdit.setText(SimpleDateFormat(fragment.getString(R.string.birth_format)).format(calendar.time))
		}
		else
		{
			fragment.viewModel.profile.value?.birthDate = now
		}
	}
}
