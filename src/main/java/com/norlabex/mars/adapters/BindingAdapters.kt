package com.norlabex.mars.adapters

import android.view.View
import androidx.databinding.BindingAdapter

/**
 * The app's binding adapters, called by the binding classes' executeBindings.
 */
object BindingAdapters {

    /** Shows the view while [visible] is true, otherwise removes it from the layout. */
    @JvmStatic
    @BindingAdapter("visible")
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shows the view while [show] is true, otherwise removes it from the layout. */
    @JvmStatic
    @BindingAdapter("bindVisibility")
    fun bindVisibility(view: View, show: Boolean) {
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Enables or disables the view. */
    @JvmStatic
    @BindingAdapter("productEnabled")
    fun setProductEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
    }
}
