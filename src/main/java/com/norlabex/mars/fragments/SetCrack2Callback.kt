/*
 * Writes the second-crack heat's time and temperature into crack2View, using the Celsius format
 * string when Common.d is true, and otherwise the Fahrenheit one with the value from Common.a.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.Common
import com.norlabex.mars.beans.roast.Heat
import com.sandbox.smart.cn.R
import kotlin.jvm.internal.Lambda

internal class SetCrack2Callback(private val fragment: frag_history_detail) : Lambda<Any>(1),
    (Heat?) -> Any {
    override operator fun invoke(heat: Heat?): Any {
        // A null heat or a null crack2View does nothing; past this check, a null timeline or
        // temperature throws at the !!.
        if (heat == null) {
        } else if (fragment.crack2View != null) {
            // crack2View is available
            val timeText = Common.p(heat.timeline!!)
            if (Common.d) {
                fragment.crack2View!!.text = String.format(fragment.getString(R.string.value_format_time_celsius), timeText, heat.temperature!!)
            } else fragment.crack2View!!.text = String.format(
                fragment.getString(
                    R.string.value_format_time_fahrenheit
                ), timeText, Common.a(heat.temperature!!)
            )
        }
        return Unit
    }

}
