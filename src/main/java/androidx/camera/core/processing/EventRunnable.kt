/*
 * Runs one of eleven deferred actions, each built from kind, target and payload. Kinds 0 to 4
 * forward to camera, location, database-interceptor, event-handler and notification-logging
 * callbacks. Kinds 5 to 9 write app data through a repository, and any other kind saves user info
 * through a DataRepository. Casts happen only in run, so the kind must match both objects.
 */
package androidx.camera.core.processing

import android.content.Intent
import android.location.Location
import androidx.camera.core.SurfaceRequest
import androidx.core.location.LocationManagerCompat
import androidx.core.util.Consumer
import androidx.room.interceptorCallback
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.viewmodel.AdminShareViewModel
import com.norlabex.mars.viewmodel.HistoryListUsePagingViewModel
import com.norlabex.mars.viewmodel.ProfileViewModel
import com.norlabex.mars.viewmodel.RoastViewModel
import com.norlabex.mars.viewmodel.RoastViewModel2
import com.norlabex.mars.persistence.entity.LocalProfile
import com.norlabex.mars.persistence.entity.RoastRecord
import app.api.handlers.DataRepository
import user.UserInfo

class EventRunnable(
    val kind: Int,
    val target: Any,
    val payload: Any
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> runLibraryLambda(
                SurfaceProcessorWithExecutor::class.java, "lambda\$onInputSurface\$0",
                target as SurfaceProcessorWithExecutor,
                payload as SurfaceRequest
            )

            // LocationManagerCompat.getCurrentLocation hands the location to the consumer.
            1 -> (target as Consumer<Location>).accept(payload as Location)

            // An intercepted execSQL reports its SQL, without bind arguments, to the query callback.
            2 -> (target as SupportSQLiteDatabase).interceptorCallback.onQuery(payload as String, emptyList())

            // Only the entry's key is used, as the handler, and its value is ignored. The handler
            // and event casts are unchecked for their type arguments.
            3 -> {
                val entry = target as Map.Entry<*, *>
                val event = payload as Event<Any?>
                (entry.key as EventHandler<Any?>).handle(event)
            }

            4 -> {
                // Firebase Messaging logs the opening of a notification from the started activity's
                // intent.
                runLibraryLambda(target.javaClass, "lambda\$onActivityCreated\$0", target, payload as Intent)
            }

            5 -> {
                (target as ProfileViewModel)
                    .repository.database.filterConditionDao.insert(payload as UserEntity)
            }

            6 -> {
                (target as RoastViewModel2)
                    .repository.updateRecord(payload as RoastRecord)
            }

            // The record is updated before user_results is reloaded, so the reload follows the
            // write.
            7 -> {
                val vm = target as HistoryListUsePagingViewModel
                val repo = vm.repository
                repo.updateRecord(payload as RoastRecord)
                repo.reload("user_results")
            }

            // The index is read from the view model before the insert. The value insertRecord
            // returns becomes currentRecord, and user_results is invalidated only after that.
            8 -> {
                val vm = target as RoastViewModel
                val record = payload as RoastRecord
                val index = RoastViewModel.recordIndex(vm)
                val repo = vm.repository
                vm.currentRecord = repo.insertRecord(record, index)
                repo.invalidate("user_results")
            }

            9 -> {
                val vm = target as AdminShareViewModel
                val profile = payload as LocalProfile

                vm.repository.database.shareProfileDao.insert(profile)

                // Only R2 selects the r2 list; a profile whose supportModel is R1, or any other
                // value, invalidates mine_profiles_r1.
                if (profile.supportModel == DeviceModel.R2)
                    vm.repository.invalidate("mine_profiles_r2")
                else
                    vm.repository.invalidate("mine_profiles_r1")
            }

            else -> {
                // Performs the same save as CompleterTaskRunnable's fallback, but posts no
                // benefits event.
                val repo = target as DataRepository
                val info = payload as UserInfo
                info.email
                repo.saveUser(AppHelpers.N(info))
            }
        }
    }
}
