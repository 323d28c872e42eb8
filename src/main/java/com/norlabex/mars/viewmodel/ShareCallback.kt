/*
 * Reports a roast share outcome on RoastViewModel.shareResult as a "SHARE" event: errors carry the
 * code and a localized message, and success carries status 1. postValue lets these hooks run off
 * the main thread.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import api.ErrorMessages
import api.ShareResponse
import com.norlabex.mars.beans.Event
import app.api.handlers.ApiManager.ShareListener

class ShareCallback(private val viewModel: RoastViewModel) : ShareListener {
    override fun onHttpError(code: Int) {
        viewModel.shareResult.postValue(
            Event(ShareResponse("SHARE", code, null, ErrorMessages.httpErrorMessage(code, viewModel.getApplication<Application>())))
        )
    }

    override fun onApiError(code: Int) {
        viewModel.shareResult.postValue(
            Event(ShareResponse("SHARE", code, null, ErrorMessages.apiErrorMessage(code, viewModel.getApplication<Application>())))
        )
    }

    override fun onSuccess() {
        viewModel.shareResult.postValue(Event(ShareResponse("SHARE", 1, null, null)))
    }
}
