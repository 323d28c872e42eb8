/*
 * Builds a spinner list that starts with the please_select prompt, followed by the given items.
 * The first row is drawn in hintColor and refused by isEnabled, so it works as a hint, and the
 * other rows use textColor.
 */
package com.norlabex.mars.adapters

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.ColorInt
import com.sandbox.smart.cn.R

/**
 * The superclass gets no items and no separate dropdown resource, so item_spinner is used for both
 * the closed view and the dropdown.
 */
class PromptSpinnerAdapter(context: Context, items: Array<String>) :
    ArrayAdapter<String>(context, R.layout.item_spinner) {

    @ColorInt
    val hintColor: Int = 0xFF888888.toInt()

    @ColorInt
    val textColor: Int = Color.parseColor("#5B4125")
    /**
     * With an empty array, the list holds only the prompt, which cannot be selected.
     */
    init {
        val list = items.toMutableList()
        list.add(0, context.getString(R.string.please_select))
        addAll(list)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        // The cast needs item_spinner's root to be a TextView.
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
