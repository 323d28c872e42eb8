package com.norlabex.mars.fragments.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog

/**
 * AlertDialog builder of the app's plain dialogs, with the window sizing every dialog shares.
 * The sizing works only after show(), when the dialog has its window.
 */
class DialogHelper(context: Context) : AlertDialog.Builder(context) {

    companion object {
        /** Width share of the screen the app's dialogs take when none is given. */
        const val DEFAULT_WIDTH_RATIO = 0.72

        /**
         * Sets the dialog's width to ratio of the screen width, and its height to heightRatio of
         * the screen height, or to its content when heightRatio is null.
         */
        @JvmStatic
        @JvmOverloads
        fun applyWidthRatio(dialog: Dialog?, ratio: Double, heightRatio: Double? = null) {
            val window = dialog?.window ?: return
            val metrics = dialog.context.resources.displayMetrics
            val height = heightRatio?.let { (metrics.heightPixels * it).toInt() } ?: ViewGroup.LayoutParams.WRAP_CONTENT
            window.setLayout((metrics.widthPixels * ratio).toInt(), height)
        }

        /** Sizes the dialog's window dimensions: ratio of the screen width, height to content. */
        @JvmStatic
        fun applyDim(dialog: Dialog?, ratio: Double) = applyWidthRatio(dialog, ratio)
    }
}
