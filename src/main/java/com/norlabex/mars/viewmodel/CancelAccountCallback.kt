/*
 * Reports the result of an account cancellation to ProfileViewModel by clearing cancelling and
 * posting a tagged ResponseEvent to requestResult.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import api.ErrorMessages
import api.ResponseEvent
import com.norlabex.mars.beans.Event
import com.norlabex.mars.repository.callback.UserRepository

internal class CancelAccountCallback(private val viewModel: ProfileViewModel) :
    UserRepository.CancelListener {

    /**
     * Success carries result code 0 and no message.
     */
    override fun onSuccess() {
        viewModel.cancelling.postValue(false)
        viewModel.requestResult.postValue(Event(ResponseEvent("RESPONSE_CANCEL_ACCOUNT_TAG", 0, null)))
    }

    /**
     * postValue lets the repository call this from a background thread.
     */
    override fun onFailure(errorCode: Int) {
        viewModel.cancelling.postValue(false)
        viewModel.requestResult.postValue(Event(ResponseEvent("RESPONSE_CANCEL_ACCOUNT_TAG", errorCode, ErrorMessages.apiErrorMessage(errorCode, viewModel.getApplication<Application>()))))
    }
}
