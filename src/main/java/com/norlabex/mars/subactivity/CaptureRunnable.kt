package com.norlabex.mars.subactivity

import android.graphics.Bitmap
import android.view.View

class CaptureRunnable(private val activity: QrActivity, private val capturedBitmap: Bitmap) : Runnable {

    override fun run() {
        QrActivity.cropToScanArea(activity, capturedBitmap)

        // This touches views, so run must execute on the main thread.
        activity.ivCapturePreview.visibility = View.VISIBLE
        // The preview shows the bitmap cropped to the scan area.
        activity.ivCapturePreview.setImageBitmap(QrActivity.cropToScanArea(activity, capturedBitmap))
    }
}
