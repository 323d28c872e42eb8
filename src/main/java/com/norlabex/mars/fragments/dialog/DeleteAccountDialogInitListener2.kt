package com.norlabex.mars.fragments.dialog

import android.view.View

class DeleteAccountDialogInitListener2(private val dialog: DeleteAccountDialog) :
    (Boolean) -> Unit {
    /**
     * The hidden bar is INVISIBLE, not GONE, so it keeps its layout space.
     */
    override fun invoke(isLoadingVisible: Boolean) {
        if (isLoadingVisible) dialog.binding.loadingBar.visibility =
            View.VISIBLE else dialog.binding.loadingBar.visibility =
            View.INVISIBLE
    }
}
