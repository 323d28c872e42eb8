/*
 * Opens the birth-date picker only when the view gains focus; losing focus does nothing.
 * refreshDate runs first so the picker starts from the fragment's current calendar values.
 */
package com.norlabex.mars.fragments

import android.app.DatePickerDialog
import android.view.View
import java.util.Calendar

class UserDateFocusListener(
	private val fragment:FragUserAccount,
	private val dateListener:BirthDateSetListener):
	View.OnFocusChangeListener
{
	override fun onFocusChange(v: View?, hasFocus: Boolean)
	{
		if (hasFocus)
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
}
