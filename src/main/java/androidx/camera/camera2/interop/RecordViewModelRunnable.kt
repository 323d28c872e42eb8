package androidx.camera.camera2.interop

import com.norlabex.mars.persistence.entity.RecordQuantity
import com.norlabex.mars.persistence.entity.RoastRecord
import com.norlabex.mars.persistence.entity.ShareResultEntity
import com.norlabex.mars.viewmodel.HistoryListUsePagingViewModel
import com.norlabex.mars.viewmodel.RecordFlagCallback
import com.norlabex.mars.viewmodel.ShareViewModel

/**
 * Merged task runnable of the app's record view models (own code, not CameraX); kind selects the
 * body. Kind 5 stores a record the detail screen flagged deleted on the server; kind 6 caches the
 * server's record counts of the history list; kind 10 removes a shared result deleted on the
 * server from the local table.
 */
class RecordViewModelRunnable(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            5 -> (target as RecordFlagCallback).viewModel.repository.updateRecord(payload as RoastRecord)
            6 -> (target as HistoryListUsePagingViewModel).repository.database
                .getMemberBenefitsDao().save(payload as RecordQuantity)
            10 -> (payload as ShareViewModel).repository.database.getSearchHistoryDao()
                .deleteByCloudId((target as ShareResultEntity).cloudId)
            else -> throw IllegalArgumentException("RecordViewModelRunnable kind $kind")
        }
    }
}
