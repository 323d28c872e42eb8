package com.sydatix.camerax_mlkit_pack.core

import com.google.mlkit.vision.barcode.common.Barcode

/**
 * Barcode formats the reader can be asked for; f() gives the ML Kit format bit, so formats can
 * be ORed into one mask.
 */
enum class ReaderType(private val format: Int) {
    FORMAT_QR_CODE(Barcode.FORMAT_QR_CODE),
    FORMAT_EAN_8(Barcode.FORMAT_EAN_8),
    FORMAT_EAN_13(Barcode.FORMAT_EAN_13),
    FORMAT_UPC_E(Barcode.FORMAT_UPC_E),
    FORMAT_UPC_A(Barcode.FORMAT_UPC_A),
    FORMAT_AZTEC(Barcode.FORMAT_AZTEC);

    fun f(): Int = format
}
