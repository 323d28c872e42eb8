/*
 * Turns the outcome of a share request into a "SHARE" Event on
 * MineProfilesViewModel.profileResult: code 1 on success, otherwise the HTTP or API code with a
 * localized message. Because it uses postValue, these callbacks may run on any thread.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import api.ErrorMessages
import api.ShareResponse
import com.norlabex.mars.beans.Event
import app.api.handlers.ApiManager

/**
 * Decides what to do with http/api/success result.
 */
class ShareRequestCallback(
    private val viewModel: MineProfilesViewModel,
) : ApiManager.ShareListener {

    /**
     * An HTTP status such as 500 becomes the code, together with the text from ErrorMessages.
     */
    override fun onHttpError(httpCode: Int) {
        viewModel.profileResult.postValue(
            Event(
                ShareResponse(
                    type = "SHARE",
                    code = httpCode,
                    message = ErrorMessages.httpErrorMessage(httpCode, viewModel.getApplication<Application>())
                )
            )
        )
    }

    override fun onApiError(apiCode: Int) {
        viewModel.profileResult.postValue(
            Event(
                ShareResponse(
                    type = "SHARE",
                    code = apiCode,
                    message = ErrorMessages.apiErrorMessage(apiCode, viewModel.getApplication<Application>())
                )
            )
        )
    }

    /**
     * Success carries no message; code 1 alone marks it.
     */
    override fun onSuccess() {
        viewModel.profileResult.postValue(Event(ShareResponse(type = "SHARE", code = 1)))
    }
}
