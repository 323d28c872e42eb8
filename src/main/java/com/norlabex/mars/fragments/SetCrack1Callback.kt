/*
 * Shows the first-crack heat's time and temperature in crack1View, using the Celsius format string
 * when Common.d is true and the Fahrenheit one otherwise.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.Common
import com.norlabex.mars.beans.roast.Heat
import com.sandbox.smart.cn.R
import kotlin.jvm.internal.Lambda

internal class SetCrack1Callback(private val fragment: frag_history_detail) : Lambda<Any>(1),
    (Heat?) -> Any {
    override operator fun invoke(heat: Heat?): Any {
        when {
            // A null heat, or a null crack1View, leaves the view as it is; otherwise timeline and
            // temperature must be non-null or the !! throws.
            heat == null -> {
            }
            fragment.crack1View != null -> {
                // crack1View is available
                val timeText = Common.p(heat.timeline!!)
                if (Common.d) {
                    fragment.crack1View!!.setText(String.format(fragment.getString(R.string.value_format_time_celsius), timeText, heat.temperature!!))
                    heat.timeline
                    heat.temperature
                } else {
                    // This branch formats the value returned by Common.a instead of the raw
                    // temperature.
                    fragment.crack1View!!.setText(String.format(fragment.getString(R.string.value_format_time_fahrenheit), timeText, Common.a(heat.temperature!!)))
                }
            }
        }
        return Unit
    }

}
