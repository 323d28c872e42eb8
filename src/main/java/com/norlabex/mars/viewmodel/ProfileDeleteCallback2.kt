/*
 * Handles the reply to deleting a roast record from the cloud by setting a DELETE event on the
 * history view model's resultState. Success reports code 1, and either error reports -1 with a
 * localized HTTP or API message, whatever the status.
 */
package com.norlabex.mars.viewmodel

import androidx.camera.core.processing.EventRunnable
import com.norlabex.mars.MarsApplication
import app.api.handlers.ApiManager
import com.norlabex.mars.persistence.entity.RoastRecord
import com.norlabex.mars.beans.Event
import api.ErrorMessages
import api.ShareResponse

class ProfileDeleteCallback2(
    val viewModel: HistoryListUsePagingViewModel,
    val profile: RoastRecord
) : ApiManager.DeleteRequestCallback {
    override fun onHttpError(status: Int) {
        val context = viewModel.getApplication<MarsApplication>().applicationContext
        val message = ErrorMessages.httpErrorMessage(status, context)
        viewModel.resultState.value = Event(ShareResponse("DELETE", -1, null, message))
    }

    override fun onApiError(status: Int) {
        val context = viewModel.getApplication<MarsApplication>().applicationContext
        val message = ErrorMessages.apiErrorMessage(status, context)
        viewModel.resultState.value = Event(ShareResponse("DELETE", -1, null, message))
    }

    override fun onDeleteSuccess() {
        // The record is hidden before the serial task is queued, and that task receives this same
        // updated object.
        profile.visible = false
        viewModel.executors.serialExecutor
                .execute(EventRunnable(7, viewModel, profile))
        viewModel.resultState.value = Event(ShareResponse("DELETE", 1, null, null))
    }
}
