package com.android.billingclient.api

import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * The app's own number helpers shared by the seek-bar listeners and list rows (R8 merged them
 * into this class; it is no part of the billing library).
 */
object b0_2 {

    /** Rounds to the nearest whole number, e.g. 2.5f gives 3; used to snap progress to steps. */
    @JvmStatic
    fun j(value: Float): Int = value.roundToInt()

    /** Rounds to the nearest whole number as a Long, e.g. 7.4f gives 7. */
    @JvmStatic
    fun k(value: Float): Long = value.roundToLong()

    /** Gives a weight as a Double, keeping its decimals (the caller truncates for display). */
    @JvmStatic
    fun h(value: Number): Double = value.toDouble()
}
