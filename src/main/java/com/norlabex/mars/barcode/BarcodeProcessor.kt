package com.norlabex.mars.barcode

import android.content.Context
import android.widget.TextView
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode
import com.sandbox.smart.cn.R

/**
 * Tracks one barcode the detector finds (BarcodeProcessorFactory makes one per barcode) and hands
 * its value to the capture screen it was made for, which shows it.
 */
class BarcodeProcessor(private val context: Context) : Tracker<Barcode>() {
    /**
     * Called on the detector's thread when the barcode first shows; the capture screen keeps its
     * raw value as the value read and shows it over the preview.
     */
    override fun onNewItem(id: Int, item: Barcode) {
        val activity = context as? BarcodeCaptureActivity ?: return
        activity.barcodeValue = item.rawValue
        activity.runOnUiThread { activity.findViewById<TextView>(R.id.barcode_value).text = item.rawValue }
    }
}
