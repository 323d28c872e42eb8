/*
 * Turns a spinner choice into dialog.pendingIndex by removing every "g" from the item text and
 * parsing the rest, so "12g" becomes 12. Any other non-digit text makes toInt throw
 * NumberFormatException, and a null item leaves pendingIndex unchanged.
 */
package com.norlabex.mars.fragments.dialog

import android.view.View
import android.widget.AdapterView

class ControlSettingSpinnerListener(private val dialog: ControlSettingDialog)
	: AdapterView.OnItemSelectedListener{
	override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		var any = dialog.binding!!.modeSpinner.adapter.getItem(position)
		if (any!=null){
			dialog.pendingIndex = any.toString().replace("g","").toInt()
		}
	}
	override fun onNothingSelected(parent: AdapterView<*>?) {}
}
