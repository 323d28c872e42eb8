/*
 * Dialog button listener that closes the given barcode capture activity whenever any button of the
 * dialog is pressed.
 */
package app.listeners

import android.content.DialogInterface
import com.norlabex.mars.barcode.BarcodeCaptureActivity

class FinishOnClickListener(private val barcodeCaptureActivity: BarcodeCaptureActivity) :
    DialogInterface.OnClickListener {
    /**
     * Neither the dialog nor the button index is read, so every button finishes the activity.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        barcodeCaptureActivity.finish()
    }
}
