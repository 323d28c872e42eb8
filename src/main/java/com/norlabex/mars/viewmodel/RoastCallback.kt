package com.norlabex.mars.viewmodel

import app.api.handlers.ApiManager
import app.api.model.ResultPayload
import com.norlabex.mars.MarsApplication
import java.util.Date

internal class RoastCallback(private val viewModel: RoastViewModel) :
    ApiManager.RoastResultListener {

    /**
     * Stamps uploadTime and the result id (cloudId), then saves through msg 1 on the serial executor. Nothing
     * happens without a currentRecord.
     */
    override fun onUploadResult(resultObject: ResultPayload) {
        viewModel.currentRecord?.apply {
            uploadTime = Date()
            cloudId = resultObject.resultId
            viewModel.executors.serialExecutor.execute(RecordTaskRunnable(viewModel, this, 1))
            // the id is let go once the stamped record is stored, as the record sync's answer does
            viewModel.executors.serialExecutor.execute { viewModel.getApplication<MarsApplication>().pendingUploads.remove(uid) }
        }
    }

    override fun onHttpError(errorCode: Int) {
        viewModel.currentRecord?.apply {
            // Errors clear uploadTime and save the record, so it is stored with no upload time
            // and the record sync may post it again.
            uploadTime = null
            viewModel.getApplication<MarsApplication>().pendingUploads.remove(uid)
            viewModel.executors.serialExecutor.execute { viewModel.repository.saveRecord(this) }
        }
    }

    override fun onApiError(errorCode: Int) {
        viewModel.currentRecord?.apply {
            uploadTime = null
            viewModel.getApplication<MarsApplication>().pendingUploads.remove(uid)
            viewModel.executors.serialExecutor.execute(RoastTaskRunnable(viewModel, this, 1))
        }
    }

}
