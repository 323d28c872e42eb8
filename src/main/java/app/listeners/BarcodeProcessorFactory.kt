/*
 * Supplies the vision multi-processor with a new BarcodeProcessor, built from the stored context,
 * for each barcode it tracks.
 */
package app.listeners

import android.content.Context
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import com.norlabex.mars.barcode.BarcodeProcessor

class BarcodeProcessorFactory(val context: Context) : MultiProcessor.Factory<Barcode> {
    /**
     * Builds every processor from the same stored context without reading the barcode, so each
     * tracked barcode gets an identical fresh processor.
     */
    override fun create(barcode: Barcode): BarcodeProcessor {
        return BarcodeProcessor(context)
    }
}
