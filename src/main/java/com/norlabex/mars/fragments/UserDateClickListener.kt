/*
 * On click, refreshes the fragment's shared calendar and opens a date picker set to its year,
 * month and day. The chosen date is handed to the given BirthDateSetListener.
 */
package com.norlabex.mars.fragments

import android.app.DatePickerDialog
import android.view.View
import java.util.Calendar

class UserDateClickListener(
	private val fragment:FragUserAccount,
	private val dateListener:BirthDateSetListener):
	View.OnClickListener
{
	override fun onClick(v: View?)
	{
		fragment.refreshDate()
		DatePickerDialog(fragment.attachedContext,
			dateListener,
			fragment.calendar[Calendar.YEAR],
			fragment.calendar[Calendar.MONTH],
			fragment.calendar[Calendar.DAY_OF_MONTH]
		).show()
	}
}
