package app.tasks

import app.persistence.dao.RecordDao
import app.subservice.callback.UploadTimestampCallback
import com.norlabex.mars.persistence.entity.RoastRecord

/**
 * Merged task of the record-upload callbacks. Kind 1 stores a record after a guest upload and
 * then frees its id in the service's pending uploads.
 */
class RecordUpdateRunnable(
    val target: Any?,
    val arg1: Any?,
    val kind: Int,
    val arg2: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val callback = target as UploadTimestampCallback
                val dao = arg1 as RecordDao
                val record = arg2 as RoastRecord
                // The id leaves pendingUploads only after the insert, so another upload pass
                // cannot pick the record up while it is being stored.
                dao.insert(record)
                callback.db.pendingUploads.remove(record.uid)
            }
        }
    }
}
