package com.norlabex.mars.viewmodel

import com.norlabex.mars.ExecutorHolder
import app.persistence.dao.RecordDao
import app.api.handlers.ApiManager
import response.ResultPayload
import roast.RoastRecord
import java.util.Date

internal class RecordUploadCallback(
    private val executors: ExecutorHolder,
    private val syncer: RecordDao,
    private val record: RoastRecord,
    private val viewModel: RecordUploadViewModel
) : ApiManager.RoastResultListener {

    /**
     * The resultId and uploadTime are set on the shared record before the database write is
     * queued.
     */
    override fun onUploadResult(resultObject: ResultPayload) {
        record.resultId = resultObject.resultId
        resultObject.resultId
        record.uploadTime = Date()
        // The update and the id removal run together on the serial executor, so the id stays
        // pending until the record is stored.
        executors.serialExecutor.execute {
            syncer.update(record)
            viewModel.pendingRecordIds.remove(record.recordId)
        }
    }

    /**
     * Errors only release the id, leaving the record unchanged.
     */
    override fun onHttpError(errorCode: Int) {
        viewModel.pendingRecordIds.remove(record.recordId)
    }

    override fun onApiError(errorCode: Int) {
        viewModel.pendingRecordIds.remove(record.recordId)
    }
}
