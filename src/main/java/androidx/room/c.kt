package androidx.room

import app.subservice.callback.UploadResultCallback
import com.norlabex.mars.viewmodel.RecordUploadViewModel
import app.persistence.dao.RecordDao
import records.RoastRecord

class c(
    val target: Any?,
    val arg1: Any?,
    val kind: Int,
    val arg2: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            // Kinds 0 and 1 differ only in how bind arguments arrive: an array or a list.
            0 -> QueryInterceptorDatabase.d(target as QueryInterceptorDatabase, arg1 as String, arg2 as Array<Any?>)
            1 -> QueryInterceptorDatabase.e(target as QueryInterceptorDatabase, arg1 as String, arg2 as List<Any?>)
            2 -> {
                val callback = target as UploadResultCallback
                val dao = arg1 as RecordDao
                val record = arg2 as RoastRecord
                // The id leaves syncingIds only after the insert, so another upload pass cannot
                // pick the record up while it is being stored.
                dao.insert(record)
                callback.db.syncingIds.remove(record.id)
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
