package com.norlabex.mars.fragments.dialog

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's confirm and message dialogs. T names what the dialog reports to; each subclass
 * takes its listener through its constructor. The sizing works only while the dialog has its
 * window (from onStart on).
 */
open class BaseDialogFragment2<T> : DialogFragment() {

    /** Width ratio of the screen width; height follows the content. */
    fun setWidthRatio(ratio: Double) = DialogHelper.applyWidthRatio(dialog, ratio)

    /** The app's default dialog width. */
    fun setupWindow() = setWidthRatio(DialogHelper.DEFAULT_WIDTH_RATIO)

    fun setDialogSize() = setupWindow()

    fun applyDialogSize() = setupWindow()

    companion object {
        /** Sets the fragment's dialog to percent of the screen width. */
        @JvmStatic
        fun setWidthPercent(fragment: DialogFragment, percent: Int) =
            DialogHelper.applyWidthRatio(fragment.dialog, percent / 100.0)
    }
}
