package com.norlabex.mars.barcode

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Barcode capture screen, as far as its callers reach so far: the action button
 * (MultiClickListener kind 0) and the dialog that closes it (FinishOnClickListener).
 */
class BarcodeCaptureActivity : AppCompatActivity() {

    /** The last barcode value read on this screen, or null while none was read. */
    var barcodeValue: String? = null

    /**
     * Closes the screen, handing the caller the value read (RESULT_OK), or RESULT_CANCELED when
     * none was read.
     */
    fun onActionButtonClicked() {
        val value = barcodeValue
        if (value != null) {
            setResult(RESULT_OK, Intent().putExtra(BARCODE_OBJECT, value))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        /** Result extra holding the barcode value. */
        const val BARCODE_OBJECT = "Barcode"
    }
}
