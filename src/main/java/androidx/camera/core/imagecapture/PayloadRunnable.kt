/*
 * Runs one of nine deferred actions, each pairing a target with a payload and chosen by kind; any
 * kind outside 0 to 7 resumes a coroutine. Unlike ActionRunnable, the constructor takes kind
 * first, then target, then payload. Both values are cast only inside run, so a mismatched pair
 * surfaces as ClassCastException on the executing thread.
 */
package androidx.camera.core.imagecapture

import android.content.Context
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.processing.runLibraryLambda
import crm.ListReadEvent
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.viewmodel.MemberBenefitsViewModel
import com.norlabex.mars.viewmodel.OfficialProfileListViewModel
import com.norlabex.mars.viewmodel.HeatPowerValueCallback
import com.norlabex.mars.viewmodel.SignUpViewModel
import com.norlabex.mars.persistence.entity.RecommendConditionEntity
import com.norlabex.mars.persistence.entity.RoastRecord
import app.api.handlers.DataRepository
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi

class PayloadRunnable(
    val kind: Int,
    val target: Any,
    val payload: Any
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> runLibraryLambda(
                TakePictureRequest::class.java, "lambda\$onError\$0",
                target as TakePictureRequest, payload as ImageCaptureException
            )
            1 -> runLibraryLambda(
                CameraRepository::class.java, "lambda\$deinit\$1",
                target as CameraRepository, payload as CameraInternal
            )
            // Here target is the Runnable and payload Room's TransactionExecutor (internal in Room
            // 2.8): the task runs, then the executor schedules the next one.
            2 -> runLibraryLambda(payload.javaClass, "execute\$lambda\$1\$lambda\$0", null, target as Runnable, payload)
            // Replaces the stored recommended conditions with the event's list by deleting all
            // rows before inserting, so an empty list leaves the table empty. It then stores a
            // pushMessage entity through the push-message DAO.
            3 -> {
                val repo = target as DataRepository
                val list = (payload as ListReadEvent).content
                repo.database.recommendConditionDao.deleteAll()
                repo.database.recommendConditionDao.insertAll(list)
                val cond = RecommendConditionEntity("pushMessage", null, 1)
                repo.database.pushMessageDao.insert(cond)
            }
            // Saves the record captured as payload at construction, not the view model's current
            // record.
            4 -> {
                val cb = target as HeatPowerValueCallback
                cb.viewModel.repository.updateRecord(payload as RoastRecord)
            }
            // The cast only checks target's type. resetFirstCall is called on the class with the
            // filter function, not on this view model.
            5 -> {
                target as OfficialProfileListViewModel
                OfficialProfileListViewModel.resetFirstCall(payload as FilterFunction)
            }
            6 -> {
                (target as MemberBenefitsViewModel)
                    .repository
                    .uploadRecords(payload as Context)
            }
            // The UserEntity payload is stored through the sign-up repository's filter-condition
            // DAO.
            7 -> {
                (target as SignUpViewModel)
                    .repository
                    .database
                    .filterConditionDao
                    .insert(payload as UserEntity)
            }
            else -> {
                // A dispatcher's delayed resume: the continuation resumes in the dispatcher's
                // thread without dispatching again.
                @OptIn(ExperimentalCoroutinesApi::class)
                with(target as CancellableContinuation<Unit>) {
                    (payload as CoroutineDispatcher).resumeUndispatched(Unit)
                }
            }
        }
    }
}
