package com.norlabex.mars.viewmodel

import android.app.Application
import api.ErrorMessages
import app.api.handlers.ApiManager

/**
 * Callback for roast request lifecycle events.
 */
class RoastRequestCallback(private val viewModel: RoastViewModel) : ApiManager.RequestCallback {

    /**
     * The share result is cleared before the follow-up task is queued, so that task sees no result
     * from the failed request.
     */
    override fun onHttpError(httpCode: Int) {
        ErrorMessages.httpErrorMessage(httpCode, viewModel.getApplication<Application>())
        viewModel.record?.shareResult = null
        viewModel.executors.serialExecutor.execute(androidx.activity.d(viewModel, 11))
    }

    override fun onApiError(apiCode: Int) {
        ErrorMessages.apiErrorMessage(apiCode, viewModel.getApplication<Application>())
        viewModel.record?.shareResult = null
        viewModel.executors.serialExecutor.execute(androidx.camera.core.processing.g_2(viewModel, 6))
    }

    /**
     * Only this path leaves record.shareResult as it is; resultId is not read here.
     */
    override fun onResultReceived(resultId: String) {
        viewModel.executors.serialExecutor.execute(androidx.camera.core.impl.j_2(viewModel, 7))
    }
}
