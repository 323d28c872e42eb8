package com.norlabex.mars.viewmodel

import datasource.RemoteRepository.RoastResultListener
import dto.ResultPayload
import java.util.Date

/**
 * Failures clear syncedAt so the record counts as unsynced; success stores resultId and stamps
 * syncedAt with the current time. Each path then queues work on the serial executor.
 */
class RoastSaveCallback(private val viewModel: RoastViewModel) : RoastResultListener {
    override fun onHttpError(code: Int) {
        viewModel.record?.syncedAt = null
        viewModel.executors.serialExecutor.execute(androidx.activity.a_2(viewModel, 7))
    }

    override fun onApiError(code: Int) {
        viewModel.record?.syncedAt = null
        viewModel.executors.serialExecutor.execute(RoastSaveTask(viewModel, 1))
    }

    override fun onDataReceived(data: ResultPayload) {
        viewModel.record?.resultId = data.resultId
        viewModel.record?.syncedAt = Date()
        viewModel.executors.serialExecutor.execute(androidx.camera.core.imagecapture.i_2(viewModel, 6))
    }
}
