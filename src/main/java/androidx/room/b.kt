package androidx.room

import androidx.sqlite.db.SupportSQLiteQuery
import com.norlabex.mars.viewmodel.RecordUploadViewModel
import app.persistence.dao.RecordDao
import records.RoastRecord

class b(
    val target: Any?,
    val arg1: Any?,
    val kind: Int,
    val arg2: Any?,
) :
    Runnable {
    override fun run() {
        when (kind) {
            // kind 0 forwards to QueryInterceptorDatabase.j. Every other kind inserts a record.
            0 -> QueryInterceptorDatabase.j(
                target as QueryInterceptorDatabase,
                arg1 as SupportSQLiteQuery,
                arg2 as QueryInterceptorProgram,
            )
            else -> {
                val dao = target as RecordDao
                val record = arg1 as RoastRecord
                val viewModel = arg2 as RecordUploadViewModel
                // The insert runs first, so the id stays in pendingRecordIds until the record is
                // stored.
                dao.insert(record)
                viewModel.pendingRecordIds.remove(record.id)
            }
        }
    }
}
