/*
 * Runs one of four jobs picked by kind. Kinds 0 and 1 pass SQL and its arguments to the database's
 * interceptorCallback, with kind 0 first turning an array of arguments into a list. Kind 2 and any
 * other kind insert a record through the dao, then remove its id from a tracking set: the upload
 * callback's db.pendingUploads for kind 2, the view model's pendingRecordIds otherwise.
 */
package androidx.room

import androidx.sqlite.db.SupportSQLiteDatabase
import app.subservice.callback.UploadResultCallback
import com.norlabex.mars.viewmodel.RecordUploadViewModel
import app.persistence.dao.RecordDao
import com.norlabex.mars.persistence.entity.RoastRecord

class UploadedRecordRunnable(
    val target: Any?,
    val arg1: Any?,
    val kind: Int,
    val arg2: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as SupportSQLiteDatabase).interceptorCallback.onQuery(arg1 as String, (arg2 as Array<Any?>).toList())
            1 -> (target as SupportSQLiteDatabase).interceptorCallback.onQuery(arg1 as String, arg2 as List<Any?>)
            2 -> {
                val callback = target as UploadResultCallback
                val dao = arg1 as RecordDao
                val record = arg2 as RoastRecord
                // The id leaves pendingUploads only after the insert, so another upload pass cannot
                // pick the record up while it is being stored.
                dao.insert(record)
                callback.db.pendingUploads.remove(record.id)
            }
            else -> {
                val dao = target as RecordDao
                val record = arg1 as RoastRecord
                val viewModel = arg2 as RecordUploadViewModel
                dao.insert(record)
                viewModel.pendingRecordIds.remove(record.id)
            }
        }
    }
}
