package com.norlabex.mars.fragments.dialog

import android.view.View

class DeleteAccountDialogInitListener2(private val dialog: DeleteAccountDialog) :
    (Boolean) -> Unit {
    /**
     * Hidden text is INVISIBLE, not GONE, so it keeps its layout space.
     */
    override fun invoke(isLoadingVisible: Boolean) {
        if (isLoadingVisible) dialog.binding.contentText.visibility =
            View.VISIBLE else dialog.binding.contentText.visibility =
            View.INVISIBLE
    }
}
