package com.norlabex.mars.viewmodel

import androidx.camera.core.imagecapture.ActionRunnable
import app.api.handlers.ApiManager.RoastResultListener
import app.api.model.ResultPayload
import java.util.Date

/**
 * Failures clear uploadTime so the record counts as unsynced; success stores the result id as cloudId and stamps
 * uploadTime with the current time. Each path then queues work on the serial executor.
 */
class RoastSaveCallback(private val viewModel: RoastViewModel) : RoastResultListener {
    override fun onHttpError(code: Int) {
        viewModel.currentRecord?.uploadTime = null
        viewModel.executors.serialExecutor.execute(ActionRunnable(viewModel, 7))
    }

    override fun onApiError(code: Int) {
        viewModel.currentRecord?.uploadTime = null
        viewModel.executors.serialExecutor.execute(RoastSaveTask(1, viewModel))
    }

    override fun onUploadResult(data: ResultPayload) {
        viewModel.currentRecord?.cloudId = data.resultId
        viewModel.currentRecord?.uploadTime = Date()
        viewModel.executors.serialExecutor.execute(ActionRunnable(viewModel, 6))
    }
}
