/*
 * Casts target, arg1 and arg2 according to kind. Kind 0 takes the SQL and bound arguments from a
 * SupportSQLiteQuery and a SupportSQLiteProgram. Any other kind inserts a RoastRecord and
 * afterwards drops its id from the view model's pendingRecordIds.
 */
package androidx.room

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery
import com.norlabex.mars.viewmodel.RecordUploadViewModel
import app.persistence.dao.RecordDao
import com.norlabex.mars.persistence.entity.RoastRecord

class UploadedRecordRunnable2(
    val target: Any?,
    val arg1: Any?,
    val kind: Int,
    val arg2: Any?,
) :
    Runnable {
    override fun run() {
        when (kind) {
            // kind 0 reports a query to the interceptor's callback. Every other kind inserts a record.
            0 -> (target as SupportSQLiteDatabase).interceptorCallback.onQuery(
                (arg1 as SupportSQLiteQuery).sql,
                (arg2 as SupportSQLiteProgram).boundArgs,
            )
            else -> {
                val dao = target as RecordDao
                val record = arg1 as RoastRecord
                val viewModel = arg2 as RecordUploadViewModel
                // The insert comes first, so the id stays listed while the record is being stored.
                dao.insert(record)
                viewModel.pendingRecordIds.remove(record.id)
            }
        }
    }
}
