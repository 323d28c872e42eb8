/*
 * Runs one of three jobs chosen by kind, with target, arg1 and arg2 cast to whatever that job
 * needs. Kind 0 reports a query's SQL and bound arguments to the database's interceptorCallback.
 * Kind 1 starts an upload of the latest record awaiting sync, and any other kind replaces the
 * stored records of a user's account with the list in arg2. The upload path uses db.pendingUploads
 * as a set of record ids in flight, so a second upload of the same record is not started.
 */
package androidx.room

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery
import app.api.handlers.ApiManager
import app.api.handlers.ResultIdCallback
import app.subservice.callback.UploadResultCallback
import app.subservice.callback.UploadTimestampCallback
import com.google.android.play.core.assetpacks.AppHelpers
import com.google.gson.Gson
import com.norlabex.mars.ExecutorHolder
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.subservice.SubsvrDB
import com.norlabex.mars.viewmodel.HistoryListUsePagingViewModel
import app.persistence.dao.RecordDao
import com.norlabex.mars.persistence.entity.RoastRecord

class RecordSyncRunnable(
    val target: Any?,
    val arg1: Any?,
    val kind: Int,
    val arg2: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as SupportSQLiteDatabase).interceptorCallback.onQuery(
                (arg1 as SupportSQLiteQuery).sql,
                (arg2 as SupportSQLiteProgram).boundArgs,
            )
            1 -> {
                val db = target as SubsvrDB
                val dao = arg1 as RecordDao
                val executor = arg2 as ExecutorHolder
                // A null record means nothing awaits sync and the run ends.
                val record = dao.getLatestPendingSync()
                if (record != null) {
                    val syncing = db.pendingUploads
                    val id = record.id
                    // Each record is uploaded only once at a time
                    if (!syncing.contains(id)) {
                        // The id is marked before any upload check, and this method removes it
                        // only when no upload starts.
                        syncing.add(id)
                        var started = false
                        val user = db.user
                        val accountId = record.userAccount
                        // A signed-in upload needs a user with a token whose accountId equals the
                        // record's; a record with no resultId is posted as new, and one with a
                        // resultId updates that result.
                        if (user != null && user.token != null && accountId == user.accountId) {
                            val result = AppHelpers.toResultPayload(record)
                            if (result.resultId == null) {
                                if (result.resultId == null) {
                                    started = true
                                    ApiManager.getInstance().postResult(result, UploadResultCallback(db, record, executor, dao))
                                }
                            } else if (result.resultId != null) {
                                val manager = ApiManager.getInstance()
                                val callback = UploadResultCallback(db, record, executor, dao)
                                Gson().toJson(result)
                                started = true
                                manager.service.updateResult(result.resultId, result).enqueue(ResultIdCallback(result, callback))
                            }
                        }
                        // A record without an account is posted as a guest result, but only while
                        // it has no resultId.
                        if (accountId == null) {
                            val result = AppHelpers.toResultPayload(record)
                            if (result.resultId == null) {
                                started = true
                                ApiManager.getInstance().postGuestResult(result, UploadTimestampCallback(db, record, executor, dao))
                            }
                        }
                        // For example, a record of another account, or a guest record that already
                        // has a resultId, starts nothing, so its id is freed for a later pass;
                        // once an upload starts, the id stays and is not removed here.
                        if (!started) syncing.remove(id)
                    }
                }
            }
            else -> {
                val viewModel = target as HistoryListUsePagingViewModel
                val user = arg1 as UserEntity
                viewModel.repository.database
                    .localRecordDao
                    .replaceForAccount(user.accountId, arg2 as MutableList<RoastRecord>)
            }
        }
    }
}
