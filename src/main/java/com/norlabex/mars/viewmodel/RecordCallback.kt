/*
 * Handles the API answer to a single record upload. Success stamps the upload time and inserts the
 * record through the DAO on the serial executor. Every outcome then drops the record's uid from
 * the view model's pending set.
 */
package com.norlabex.mars.viewmodel

import com.norlabex.mars.ExecutorHolder
import app.persistence.dao.RecordDao
import app.api.handlers.ApiManager
import com.norlabex.mars.persistence.entity.RoastRecord
import java.util.Date

internal class RecordCallback(
    private val executors: ExecutorHolder,
    private val syncer: RecordDao,
    private val record: RoastRecord,
    private val viewModel: RecordUploadViewModel
) : ApiManager.RequestCallback {

    /**
     * resultId is not stored here, unlike in RecordUploadCallback.
     */
    override fun onResultId(resultId: String?) {
        record.uploadTime = Date()
        executors.serialExecutor.execute {
            syncer.insert(record)
            // The uid is removed only after the insert, so the record stays pending until it is
            // stored.
            viewModel.pendingRecordIds.remove(record.uid)
        }
    }

    override fun onHttpError(errorCode: Int) {
        // On errors the uid is freed at once and the record is not stored, so it can be sent
        // again.
        viewModel.pendingRecordIds.remove(record.uid)
    }

    override fun onApiError(errorCode: Int) {
        viewModel.pendingRecordIds.remove(record.uid)
    }
}
