package com.norlabex.mars.fragments.dialog

import android.view.View
import com.norlabex.mars.beans.Event
import api.ResponseEvent
import com.sandbox.smart.cn.R

class DeleteAccountDialogInitListener1(private val dialog: DeleteAccountDialog) :
    (Event<ResponseEvent>) -> Unit {
    override fun invoke(it: Event<ResponseEvent>) {
        // Content that was already handled comes back null, so each response is acted on at most
        // once.
        val event = it.getContentIfNotHandled() ?: return
        val code = event.code
        // Zero shows the completion panel in place of the password form; any other code shows the
        // wrong-password message.
        if (code == 0) {
            dialog.binding.formLayout.visibility = View.VISIBLE
            dialog.binding.topLayout.visibility = View.INVISIBLE
        } else {
            MessageDialog(dialog.getString(R.string.delete_account),
                dialog.getString(R.string.password_wrong))
                .show(dialog.requireActivity().supportFragmentManager, "h0")
        }
    }
}
