package com.norlabex.mars.barcode

import android.content.Context
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

/**
 * Tracks one barcode the detector finds (BarcodeProcessorFactory makes one per barcode) and hands
 * its value to the capture screen it was made for.
 */
class BarcodeProcessor(private val context: Context) : Tracker<Barcode>() {
    /**
     * Called on the detector's thread when the barcode first shows; the capture screen keeps its
     * raw value as the value read.
     */
    override fun onNewItem(id: Int, item: Barcode) {
        (context as? BarcodeCaptureActivity)?.barcodeValue = item.rawValue
    }
}
