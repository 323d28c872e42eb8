package com.norlabex.mars.viewmodel

import android.app.Application
import api.ErrorMessages
import api.ShareResponse
import com.norlabex.mars.beans.Event
import app.api.handlers.ApiManager
import app.api.model.RedirectPayload

/**
 * Reports the outcome of a share request as a ShareResponse tagged "SHARE" in shareResult. Errors
 * carry their code and a message from the matching ErrorMessages function, and a redirect carries
 * code 3 with the redirect URL.
 */
internal class RoastShareCallback(private val viewModel: RoastViewModel) : ApiManager.ProfileShareListener {

    override fun onHttpError(errorCode: Int) {
        viewModel.shareResult.postValue(Event(ShareResponse("SHARE", errorCode, null, ErrorMessages.httpErrorMessage(errorCode, viewModel.getApplication<Application>()))))
    }

    override fun onApiError(errorCode: Int) {
        viewModel.shareResult.postValue(Event(ShareResponse("SHARE", errorCode, null, ErrorMessages.apiErrorMessage(errorCode, viewModel.getApplication<Application>()))))
    }

    override fun onRedirect(payload: RedirectPayload?) {
        // Code 3 marks a redirect, and the URL takes the place of an error message.
        viewModel.shareResult.postValue(Event(ShareResponse("SHARE", 3, payload!!.redirectUrl, null)))
    }
}
