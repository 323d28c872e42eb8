/*
 * Runs one of nine payload-carrying deferred actions chosen by kind, with the same argument order
 * as PayloadRunnable; any kind outside 0 to 7 uploads records through a UserAccountViewModel.
 * Several kinds repeat PayloadRunnable's work for other view models, and kind 2 matches
 * PayloadRunnable's kind 3 step for step.
 */
package androidx.camera.core.imagecapture

import android.content.Context
import androidx.camera.core.ImageProxy
import androidx.camera.core.processing.runLibraryLambda
import crm.ListReadEvent
import com.norlabex.mars.persistence.entity.FilterCondition
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity
import com.norlabex.mars.viewmodel.MineProfilesViewModel
import com.norlabex.mars.viewmodel.OfficialProfileListViewModel
import com.norlabex.mars.viewmodel.HeatPowerValueCallback
import com.norlabex.mars.viewmodel.RecordUploadViewModel
import com.norlabex.mars.viewmodel.UserAccountViewModel
import com.norlabex.mars.persistence.entity.RecommendConditionEntity
import com.norlabex.mars.persistence.entity.RoastRecord
import app.api.handlers.DataRepository

class PayloadTaskRunnable(
    val kind: Int,
    val target: Any,
    val payload: Any
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> runLibraryLambda(
                TakePictureRequest::class.java, "lambda\$onResult\$2",
                target as TakePictureRequest, payload as ImageProxy
            )
            // payload must be an Array<String>, and any other array type fails the cast. Room's
            // multi-instance client (internal in Room 2.8) notifies its tracker's observers of the
            // tables another instance invalidated.
            1 -> {
                // toSet drops duplicates, so invalidated tables [a, a, b] notify observers of a
                // and b once each.
                val tables = (payload as Array<String>).toSet()
                // The tracker comes from the public getInvalidationTracker getter on target's
                // runtime class, so target must expose that method.
                val tracker = target.javaClass.getMethod("getInvalidationTracker").invoke(target)
                runLibraryLambda(tracker.javaClass, "notifyObserversByTableNames\$room_runtime", tracker, tables)
            }
            2 -> {
                val repo = target as DataRepository
                val list = (payload as ListReadEvent).content
                repo.database.recommendConditionDao.deleteAll()
                repo.database.recommendConditionDao.insertAll(list)
                val cond = RecommendConditionEntity("pushMessage", null, 1)
                repo.database.pushMessageDao.insert(cond)
            }
            3 -> {
                val cb = target as HeatPowerValueCallback
                cb.viewModel.repository.updateRecord(payload as RoastRecord)
            }
            4 -> {
                (target as RecordUploadViewModel)
                    .repository
                    .uploadRecords(payload as Context)
            }
            // The share profile is deleted by its cloud id first, and only then does the
            // repository reload for vm.profileKey.
            5 -> {
                val vm = target as MineProfilesViewModel
                val key = payload as String
                vm.repository.database.shareProfileDao.deleteByCloudId(key)
                vm.repository.reload(vm.profileKey)
            }
            // Unlike PayloadRunnable's kind 5, the payload here is a FilterCondition, and only its
            // filterFunction is passed on.
            6 -> {
                target as OfficialProfileListViewModel
                OfficialProfileListViewModel.resetFirstCall((payload as FilterCondition).filterFunction)
            }
            // Inserts the share profile through the remote-keys DAO, and invalidates share_profile
            // only after the insert returns.
            7 -> {
                val repo = target as DataRepository
                repo.database.remoteKeysDao.insert(payload as LocalShareProfileEntity)
                repo.invalidate("share_profile")
            }
            else -> {
                (target as UserAccountViewModel)
                    .repository
                    .uploadRecords(payload as Context)
            }
        }
    }
}
