/*
 * Runs one of seven deferred actions on a target and payload chosen by kind, where any value
 * outside 0 to 5 saves a RoastRecord through RoastViewModel. Kind 4 does the same update through
 * RoastViewModel2.
 */
package androidx.camera.core.processing

import android.content.Context
import androidx.camera.core.SurfaceOutput
import com.norlabex.mars.ExecutorHolder
import com.norlabex.mars.beans.AppRoastProfile
import com.norlabex.mars.fragments.dialog.UploadUserRecordsDialog
import com.norlabex.mars.persistence.db.AppDatabase
import com.norlabex.mars.persistence.entity.PushMessage
import com.norlabex.mars.viewmodel.RecordUploadViewModel
import com.norlabex.mars.viewmodel.RoastViewModel
import com.norlabex.mars.viewmodel.RoastViewModel2
import com.norlabex.mars.persistence.entity.RoastRecord
import app.api.handlers.DataRepository

class UiTaskRunnable(
    val kind: Int,
    val target: Any,
    val payload: Any
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> runLibraryLambda(
                SurfaceProcessorWithExecutor::class.java, "lambda\$onOutputSurface\$1",
                target as SurfaceProcessorWithExecutor,
                payload as SurfaceOutput
            )
            1 -> {
                // The dialog's viewModel is cast to RecordUploadViewModel, so a dialog holding any
                // other view model fails here.
                val dialog = target as UploadUserRecordsDialog
                val context = payload as Context
                (dialog.viewModel as RecordUploadViewModel)
                    .repository
                    .uploadRecords(context)
            }
            2 -> {
                // Holds the running thread for 4000 ms, four seconds, before it gets the database
                // instance and posts true to databaseExistsState.
                val context = target as Context
                val executors = payload as ExecutorHolder
                try {
                    Thread.sleep(4000L)
                } catch (ignored: InterruptedException) {
                    // An interrupted wait just reports readiness earlier.
                }
                AppDatabase.getInstance(
                    context,
                    executors
                ).databaseExistsState.postValue(true)
            }
            3 -> {
                val repo = target as DataRepository
                // The PushMessage payload is stored through the recommended-condition DAO.
                repo.database.recommendConditionDao.insert(payload as PushMessage)
            }
            4 -> {
                val vm = target as RoastViewModel2
                vm.repository.updateRecord(payload as RoastRecord)
            }
            // Applies the payload profile to the view model directly, with no repository write in
            // this branch.
            5 -> {
                val vm = target as RoastViewModel
                vm.applyProfile(payload as AppRoastProfile)
            }
            else -> {
                val vm = target as RoastViewModel
                vm.repository.updateRecord(payload as RoastRecord)
            }
        }
    }
}
