package com.google.android.gms.internal.clearcut

/**
 * The app's own barcode value-type check used by the scan result model (R8 placed it in this
 * package; it is no part of Play services).
 */
object BarcodeValueTypes {

    /** Value types run from 0 (unknown) to 12 (driver licence). */
    private const val LAST_VALUE_TYPE = 12

    /**
     * Maps a barcode value-type code to its position among the known types, counted from 1; 0
     * means the code is not a known type.
     */
    @JvmStatic
    fun positionOf(code: Int): Int = if (code in 0..LAST_VALUE_TYPE) code + 1 else 0
}
