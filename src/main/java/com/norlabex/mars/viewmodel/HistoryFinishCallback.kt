/*
 * Turns the outcome of an ApiManager finish request into a one-shot FINISH event on the history
 * view model's resultState. Success reports code 1, and both error paths report the raw status
 * with a localized message built from the application context.
 */
package com.norlabex.mars.viewmodel

import com.norlabex.mars.MarsApplication
import app.api.handlers.ApiManager
import com.norlabex.mars.beans.Event
import api.ErrorMessages
import api.ShareResponse

class HistoryFinishCallback(val viewModel: HistoryListUsePagingViewModel) : ApiManager.FinishCallback {
    override fun onSuccess() {
        // Assigning value directly is only allowed on the main thread, so every callback here must
        // arrive there.
        viewModel.resultState.value = Event(ShareResponse("FINISH", 1, null, null))
    }

    override fun onHttpError(status: Int) {
        val context = viewModel.getApplication<MarsApplication>().applicationContext
        val message = ErrorMessages.httpErrorMessage(status, context)
        viewModel.resultState.value = Event(ShareResponse("FINISH", status, null, message))
    }

    override fun onApiError(status: Int) {
        val context = viewModel.getApplication<MarsApplication>().applicationContext
        val message = ErrorMessages.apiErrorMessage(status, context)
        viewModel.resultState.value = Event(ShareResponse("FINISH", status, null, message))
    }
}
