package com.norlabex.mars.viewmodel

import android.app.Application
import api.ErrorMessages
import androidx.camera.core.processing.SimpleTaskRunnable
import app.api.handlers.ApiManager

/**
 * Callback for roast request lifecycle events.
 */
class RoastRequestCallback(private val viewModel: RoastViewModel) : ApiManager.RequestCallback {

    /**
     * The upload time is cleared before the follow-up save is queued, so the stored record counts
     * as not synced after the failed request.
     */
    override fun onHttpError(httpCode: Int) {
        ErrorMessages.httpErrorMessage(httpCode, viewModel.getApplication<Application>())
        viewModel.currentRecord?.uploadTime = null
        viewModel.executors.serialExecutor.execute(SimpleTaskRunnable(viewModel, 6))
    }

    override fun onApiError(apiCode: Int) {
        ErrorMessages.apiErrorMessage(apiCode, viewModel.getApplication<Application>())
        viewModel.currentRecord?.uploadTime = null
        viewModel.executors.serialExecutor.execute(SimpleTaskRunnable(viewModel, 6))
    }

    /**
     * Only this path leaves the record's uploadTime as it is; resultId is not read here.
     */
    override fun onResultId(resultId: String) {
        viewModel.executors.serialExecutor.execute(SimpleTaskRunnable(viewModel, 6))
    }
}
