package com.norlabex.mars.fragments

import com.norlabex.mars.fragments.dialog.DeleteConfirmAltDialog
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity
import com.norlabex.mars.viewmodel.DeleteShareProfileCallback
import app.api.handlers.ApiManager
import app.api.handlers.ResetProfileCallback

/**
 * Deletes a shared profile once the user confirms.
 */
class ShareProfileDialogCallback(
    private val list: FragShareProfileList,
    private val entity: LocalShareProfileEntity,
    private val position: Int
) : DeleteConfirmAltDialog.DeleteAltListener {
    override fun onConfirmDelete() {
        val tag = FragShareProfileList.TAG_ID
        val viewModel = list.viewModel
        // postValue works from any thread. The delete request then runs asynchronously, and
        // cloudId must be non-null or this throws.
        viewModel.isLoading.postValue(true)
        // send delete message to server
        ApiManager.getInstance().service.deleteProfile(entity.cloudId!!)
            .enqueue(ResetProfileCallback(DeleteShareProfileCallback(viewModel, entity)))
        // The row is refreshed at once, before the server replies.
        list.shareProfileAdapter.notifyItemChanged(position)

    }


}
