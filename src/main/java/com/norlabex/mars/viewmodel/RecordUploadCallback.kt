/*
 * Handles the answer to a roast record upload. Success stores the returned result id and upload
 * time, inserts the record on the serial executor and then frees its uid from the view model's
 * pending set. HTTP and API errors free the uid immediately without storing anything.
 */
package com.norlabex.mars.viewmodel

import com.norlabex.mars.ExecutorHolder
import app.persistence.dao.RecordDao
import app.api.handlers.ApiManager
import app.api.model.ResultPayload
import com.norlabex.mars.persistence.entity.RoastRecord
import java.util.Date

internal class RecordUploadCallback(
    private val executors: ExecutorHolder,
    private val syncer: RecordDao,
    private val record: RoastRecord,
    private val viewModel: RecordUploadViewModel
) : ApiManager.RoastResultListener {

    override fun onUploadResult(resultObject: ResultPayload) {
        // Setting cloudId before the insert means the stored row carries the server's id.
        record.cloudId = resultObject.resultId
        resultObject.resultId
        record.uploadTime = Date()
        executors.serialExecutor.execute {
            syncer.insert(record)
            // pendingRecordIds is a synchronized set, so removal from the executor thread and the
            // callback thread each take its lock.
            viewModel.pendingRecordIds.remove(record.uid)
        }
    }

    override fun onHttpError(errorCode: Int) {
        viewModel.pendingRecordIds.remove(record.uid)
    }

    override fun onApiError(errorCode: Int) {
        viewModel.pendingRecordIds.remove(record.uid)
    }
}
