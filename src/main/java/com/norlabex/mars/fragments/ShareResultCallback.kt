package com.norlabex.mars.fragments

import com.norlabex.mars.fragments.dialog.DeleteConfirmDialog
import com.norlabex.mars.viewmodel.DeleteShareCallback
import app.api.handlers.AltSimpleSuccessCallback
import app.api.handlers.ApiManager
import com.norlabex.mars.persistence.entity.ShareResultEntity

class ShareResultCallback(
    private val list: FragShareResultsList,
    private val result: ShareResultEntity,
    private val position: Int
) : DeleteConfirmDialog.DeleteConfirmListener {
    override fun onDeleteConfirmed() {
        val tagId = FragShareResultsList.TAG_ID
        val viewModel = list.viewModel
        // Loading is set before either branch. A result with no cloud id (the share id) is reported as error -2
        // and no request is sent.
        viewModel.isLoading.postValue(true)
        val userName = result.profile.profileName
        val apiManager = ApiManager.getInstance()
        val deleteCallback = DeleteShareCallback(result, viewModel)
        val shareId = result.cloudId
        if (shareId == null) {
            deleteCallback.onApiError(-2)
        } else {
            apiManager.service.deleteShare(shareId)
                .enqueue(AltSimpleSuccessCallback(deleteCallback))
        }
        // The row is refreshed at once, not after the server replies.
        list.shareResultsAdapter.notifyItemChanged(position)

    }


}
