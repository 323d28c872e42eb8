/*
 * Turns the push-message request's outcome into NotifyViewModel state: a FINISH event with code 1
 * plus the message on success, or code -1 with ErrorMessages' text for HTTP and API failures.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import api.ErrorMessages
import api.ResponseEvent
import com.norlabex.mars.beans.Event
import com.norlabex.mars.persistence.entity.PushMessage
import com.norlabex.mars.repository.callback.CrmRepository

/**
 * Callback of NotifyActivity's getPushMessage request. Bridge to [NotifyViewModel].
 */
class NotifyViewModelCallback(private val viewModel: NotifyViewModel) :
    CrmRepository.PushMessageCallback {

    override fun onPushMessage(pushMessage: PushMessage?) {
        // setValue delivers at once and needs the main thread, while the message is only posted,
        // so result observers see code 1 before pushMessage holds it.
        viewModel.messageResult.setValue(Event(ResponseEvent("FINISH", 1, null)))
        viewModel.pushMessage.postValue(pushMessage)
    }

    override fun onHttpError(statusCode: Int) {
        val message = ErrorMessages.httpErrorMessage(statusCode, viewModel.getApplication<Application>())
        viewModel.messageResult.setValue(Event(ResponseEvent("FINISH", -1, message)))
    }

    override fun onApiError(statusCode: Int) {
        val message = ErrorMessages.apiErrorMessage(statusCode, viewModel.getApplication<Application>())
        viewModel.messageResult.setValue(Event(ResponseEvent("FINISH", -1, message)))
    }
}
