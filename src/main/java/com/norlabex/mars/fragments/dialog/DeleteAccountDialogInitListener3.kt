/*
 * Dismisses the delete-account dialog on false; true does nothing.
 */
package com.norlabex.mars.fragments.dialog

class DeleteAccountDialogInitListener3(private val dialog: DeleteAccountDialog) :
    (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if(!it)dialog.dismiss()
    }
}
