/*
 * Makes row 0 of a spinner act as a hint that cannot be picked. It is drawn in hintColor in both
 * the closed view and the dropdown, and isEnabled refuses it, while every other row uses
 * textColor. The caller must put the hint text at index 0 of items itself.
 */
package com.norlabex.mars.adapters

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.ColorInt

class HintSpinnerAdapter(
    context: Context,
    items: List<String>
) : ArrayAdapter<String>(
    context, android.R.layout.simple_spinner_dropdown_item, items
) {
    /**
     * Unlike textColor this can be changed, but only views drawn after the change use the new
     * colour.
     */
    @ColorInt
    var hintColor: Int = 0xFF888888.toInt()

    @ColorInt
    val textColor: Int = Color.parseColor("#5B4125")

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        // The cast needs simple_spinner_dropdown_item's root to be a TextView.
        val textView = view as TextView

        if (position == 0) {
            textView.setTextColor(hintColor)
        } else {
            textView.setTextColor(textColor)
        }

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val textView = view as TextView

        if (position == 0) {
            textView.setTextColor(hintColor)
        } else {
            textView.setTextColor(textColor)
        }

        return view
    }

    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }
}
