package com.norlabex.mars.fragments.dialog

import android.content.Context
import androidx.fragment.app.DialogFragment
import com.sandbox.smart.cn.R

/**
 * Base of the dialogs that keep a view binding. T is the type the host is cast to and handed out
 * as callback: the parent fragment when shown from a fragment's child manager, else the activity.
 * The cast is unchecked, so a host that is not a T fails only where the callback is used. The
 * sizing works only while the dialog has its window (from onStart on).
 */
open class BaseBindingDialogFragment<T> : DialogFragment() {

    /** The host, saved in onAttach and cleared in onDetach. */
    var callback: T? = null
        private set

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = (parentFragment ?: context) as T
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    /** Width ratio of the screen width; height follows the content. */
    fun setWidthRatio(ratio: Double) = DialogHelper.applyWidthRatio(dialog, ratio)

    fun setWidthPercent(ratio: Double) = setWidthRatio(ratio)

    fun setDialogSize(ratio: Double) = setWidthRatio(ratio)

    /** The app's default dialog width, set on each resume. */
    fun onDialogResume() = setWidthRatio(DialogHelper.DEFAULT_WIDTH_RATIO)

    /** Puts the app's rounded dialog background on the window. */
    fun initWindow() {
        dialog?.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_white_corner)
    }
}
