/*
 * Runs after the user confirms. A logged-in session sends a server delete keyed by the record's
 * cloud id, and ProfileDeleteCallback2 handles the outcome. An empty user id instead hides the
 * record, deletes it from local storage on the diskIO executor and reports success through
 * resultState. On tab 1 the count text is then rebuilt from the adapter.
 */
package com.norlabex.mars.fragments

import api.ShareResponse
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.fragments.dialog.DeleteConfirmDialog
import com.norlabex.mars.repository.callback.RoastRepository
import com.norlabex.mars.viewmodel.ProfileDeleteCallback2
import com.sandbox.smart.cn.R
import app.api.handlers.ApiManager
import app.api.handlers.SimpleSuccessCallback
import com.norlabex.mars.persistence.entity.RoastRecord
import session.SessionManager

/**
 * Deletes a history record once the user confirms.
 */
class DeleteConfirmCallback(private val record: RoastRecord, private val list: FragHistoryList) : DeleteConfirmDialog.DeleteConfirmListener {
    override fun onDeleteConfirmed() {
        val tag = FragHistoryList.DEFAULT_INDEX
        val userName = record.profile.profileName
        val viewModel = list.viewModel
        val userId = SessionManager.getInstance().userId
        // An empty user id is treated as logged out; the else-if tests the opposite case, so
        // exactly one branch runs.
        if (SessionManager.getInstance().userId != "") {
            // logged in: delete the record on the server
            val apiManager = ApiManager.getInstance()
            val serverId = record.cloudId
            val deleteCallback = ProfileDeleteCallback2(viewModel, record)
            if (serverId != null) {
                apiManager.service.deleteResult(serverId)
                    .enqueue(SimpleSuccessCallback(deleteCallback))
            } else {
                // A record with no cloudId sends no request and is reported to the callback as
                // error -2.
                deleteCallback.onApiError(-2)
            }
        } else if (SessionManager.getInstance().userId == "") {
            // The record is hidden at once, but the database delete runs later on the diskIO
            // executor and may not have finished when the event below is set.
            record.visible = false
            viewModel.executors.diskIO
                .execute { viewModel.repository.deleteRecordByComplexKey(record) }
            // setValue delivers the event synchronously and must run on the main thread.
            viewModel.resultState.setValue(Event(ShareResponse("DELETE", 1, null, null)))
        }
        // This runs after either branch, and itemCount is read right away, so on the server path
        // it counts the adapter before the asynchronous delete completes.
        if (list.tabPosition == 1) {
            // refresh the profile limit text
            RoastRepository.setRole(ProfileRole.Manual)
            // With 3 items, for example, the text is the limit_info string followed by ": 3".
            list.binding.tvMineNum.text = list.getString(R.string.limit_info)
                .plus(": ")
                .plus(list.recordAdapter.itemCount)
        }
    }


}
