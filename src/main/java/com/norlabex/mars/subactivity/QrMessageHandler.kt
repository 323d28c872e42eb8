/*
 * Handler callback for the QR screen. Message 1 shows the current correction values. Message 2
 * resets and shows the circular progress, analyses the capture preview and starts the progress
 * timer. Every message is reported handled.
 */
package com.norlabex.mars.subactivity

import android.os.Handler
import android.os.Message
import android.view.View

class QrMessageHandler(private val activity: QrActivity) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> activity.readResultText.text =
                "目前校正值：\n${activity.correctionBright} \n ${activity.correctionValue}"
            2 -> {
                activity.circleProgress.visibility = View.VISIBLE
                activity.circleProgress.setProgress(0, true)
                // The progress is shown at zero before analysis starts, so the timer begins from
                // an empty indicator.
                activity.analyzeImage(activity.capturePreview, 1)
                activity.startProgressTimer(2)
            }
        }
        return true
    }
}
