package com.norlabex.mars.fragments

import android.view.View

/**
 * Click listener for [FragRoast]; [kind] selects the behaviour.
 */
class RoastClickHandler(val fragment: FragRoast, val kind: Int) : View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (kind) {
            // 0
            0 -> fragment.run {
                // The unsaved dialog is hidden on every click, even when the status is null or
                // does not match.
                toggleUnsavedDialog(false)
                val status = viewModel.roastingStatus.value
                if (status != null) {
                    // Only the roasting statuses at ordinals 2 and 12 trigger the host call
                    val ordinal = status.ordinal
                    if (ordinal == 2 || ordinal == 12) {
                        hostContext.onReset()
                    }
                }
            }

            // 1
            else -> fragment.run {
                viewModel.bleConnectSuccessAcknowledged.value = true
                // This throws if the dialog is null. The acknowledgement is set first.
                bleConnectSuccessDialog!!.dismiss()
            }
        }
    }

}
