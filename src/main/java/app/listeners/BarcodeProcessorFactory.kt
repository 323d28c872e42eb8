package app.listeners

import android.content.Context
import com.google.android.gms.vision.barcode.Barcode
import com.norlabex.mars.barcode.BarcodeProcessor

class BarcodeProcessorFactory(val context: Context) : s4.d.a_2<Barcode> {
    /**
     * Builds a new processor on each call, using the stored context, whatever barcode is given.
     */
    override fun a(barcode: Barcode): BarcodeProcessor {
        return BarcodeProcessor(context)
    }
}
