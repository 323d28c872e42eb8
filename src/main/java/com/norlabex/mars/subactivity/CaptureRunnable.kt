/*
 * Shows the QR activity's cropped version of a captured bitmap in its capture preview, making the
 * preview visible before setting the image.
 */
package com.norlabex.mars.subactivity

import android.graphics.Bitmap
import android.view.View

class CaptureRunnable(private val activity: QrActivity, private val capturedBitmap: Bitmap) : Runnable {

    override fun run() {
        activity.cropCapturedBitmap(capturedBitmap)

        activity.capturePreview.visibility = View.VISIBLE
        activity.capturePreview.setImageBitmap(activity.cropCapturedBitmap(capturedBitmap))
    }
}
