package androidx.camera.core.imagecapture

import android.content.Context
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CameraRepository
import androidx.room.TransactionExecutor
import crm.ListReadEvent
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.viewmodel.MemberBenefitsViewModel
import com.norlabex.mars.viewmodel.OfficialProfileListViewModel
import com.norlabex.mars.viewmodel.RecordTimestampCallback
import com.norlabex.mars.viewmodel.SignUpViewModel
import com.norlabex.mars.persistence.entity.RecommendConditionEntity
import com.norlabex.mars.persistence.entity.RoastRecord
import app.api.handlers.DataRepository

/**
 * target and payload are cast per kind, so both must match the chosen branch. Kinds 8 and above
 * take the last branch.
 */
class PayloadRunnable(
    val kind: Int,
    val target: Any,
    val payload: Any
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> TakePictureRequest.a(target as TakePictureRequest, payload as ImageCaptureException)
            1 -> CameraRepository.b(target as CameraRepository, payload as CameraInternal)
            // Here target is the Runnable and payload the TransactionExecutor.
            2 -> TransactionExecutor.a(target as Runnable, payload as TransactionExecutor)
            3 -> {
                val repo = target as DataRepository
                val list = (payload as ListReadEvent).content
                // Deleting first makes the stored conditions equal the event's content instead of
                // adding to it.
                repo.database.recommendConditionDao.deleteAll()
                repo.database.recommendConditionDao.insertAll(list)
                // The marker row keyed "pushMessage" is written only after the conditions are
                // replaced.
                val cond = RecommendConditionEntity("pushMessage", null, 1)
                repo.database.pushMessageDao.insert(cond)
            }
            4 -> {
                val cb = target as RecordTimestampCallback
                cb.viewModel.repository.updateRecord(payload as RoastRecord)
            }
            5 -> {
                (target as OfficialProfileListViewModel)
                    .repository
                    .applyFilter(payload as FilterFunction)
            }
            6 -> {
                (target as MemberBenefitsViewModel)
                    .repository
                    .uploadRecords(payload as Context)
            }
            7 -> {
                (target as SignUpViewModel)
                    .repository
                    .database
                    .filterConditionDao
                    .insert(payload as UserEntity)
            }
            else -> {
                (target as kotlinx.coroutines.i_2).q(
                    payload as kotlinx.coroutines.rx3.d,
                    Unit
                )
            }
        }
    }
}
