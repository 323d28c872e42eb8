/*
 * Forwards push-message results from CrmRepository into PushMessageViewModel. Every path sets
 * pushResult to a "FINISH" ResponseEvent: 1 on success, or -1 with a localized message on HTTP or
 * API errors. Only the success path also queues storage of the message and publishes it.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import api.ErrorMessages
import api.ResponseEvent
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.Event
import com.norlabex.mars.persistence.entity.PushMessage
import com.norlabex.mars.repository.callback.CrmRepository

/**
 * Callback
 *
 * Bridge to [PushMessageViewModel].
 */
class PushMessageHandler(private val viewModel: PushMessageViewModel) :
    CrmRepository.PushMessageCallback {

    override fun onPushMessage(messageData: PushMessage?) {
        com.google.gson.Gson().toJson(messageData)
        // Executors and repository are taken from MarsApplication rather than from the view
        // model's own fields.
        val executors = (viewModel.getApplication<Application>() as MarsApplication).brIdMap
        val repository = (viewModel.getApplication<Application>() as MarsApplication).repository
        executors.serialExecutor.execute(androidx.camera.camera2.interop.RecordViewModelRunnable(7, repository, messageData))
        // pushResult is set at once, while pushMessage is posted, so observers see the result
        // first.
        viewModel.pushResult.setValue(Event(ResponseEvent("FINISH", 1, null)))
        viewModel.pushMessage.postValue(messageData)
    }

    override fun onHttpError(code: Int) {
        val message = ErrorMessages.httpErrorMessage(code, viewModel.getApplication<Application>())
        viewModel.pushResult.setValue(Event(ResponseEvent("FINISH", -1, message)))
    }

    override fun onApiError(code: Int) {
        val message = ErrorMessages.apiErrorMessage(code, viewModel.getApplication<Application>())
        viewModel.pushResult.setValue(Event(ResponseEvent("FINISH", -1, message)))
    }
}
