/*
 * Picks the record returned by getLatestPendingSync and sends it to the server, at most once while
 * its id is in the owner's pendingRecordIds. The id is added before the request, so another run of
 * this task that gets the same record does nothing. A record whose payload has no resultId is
 * uploaded with a RecordUploadCallback. A record with a resultId is queried by that id with a
 * RecordCallback instead. Both callbacks receive the executor holder, the DAO, the record and the
 * view model.
 */
package com.norlabex.mars.viewmodel

import app.api.model.ResultPayload
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.ExecutorHolder
import app.persistence.dao.RecordDao
import app.api.handlers.ApiManager

class CloudRecordFactory(

    private var recordDao: RecordDao,
    private val owner: RecordUploadViewModel,
    private val macSuffix: String?,
    private val appComponents: ExecutorHolder,
) : Runnable {
    override fun run() {
        val payload: ResultPayload

        // A null result means nothing is pending and run does nothing.
        recordDao.getLatestPendingSync()?.let { firstUnsynced ->
            if (!owner.pendingRecordIds.contains(firstUnsynced.id)) {
                owner.pendingRecordIds.add(firstUnsynced.id)
                payload= AppHelpers.toResultPayload(firstUnsynced)
                // Records without a result id are uploaded, the others are queried by their id
                if (payload.resultId == null) {
                    // A MAC is filled in only when the payload's device exists, has none, and
                    // macSuffix is non-null, e.g. suffix X gives X/SN:30.
                    if (payload.device?.macAddress==null) {
                        macSuffix?.let {
                            payload.device?.macAddress = "${macSuffix}/SN:30"
                        }
                    }
                    ApiManager.getInstance().upload(
                        payload, RecordUploadCallback(
                            appComponents,
                            recordDao,
                            firstUnsynced,
                            owner
                        )
                    )
                }else{
                    ApiManager.getInstance().query(
                        payload.resultId,
                        payload.usersData,
                        null,
                        RecordCallback(appComponents,recordDao,firstUnsynced,owner)
                    )
                }

            }
        }
    }
}
