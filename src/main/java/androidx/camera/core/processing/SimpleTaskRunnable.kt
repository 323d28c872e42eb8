/*
 * Runs one of nine deferred actions that need only a target. kind picks the action, and any value
 * outside 0 to 7 clears sign-up data. As in ActionRunnable, the constructor takes target, then
 * kind. Kinds 0, 2 and 3 pass target's runtime class as the lambda owner rather than a fixed
 * class.
 */
package androidx.camera.core.processing

import androidx.camera.core.impl.DeferrableSurface
import androidx.core.widget.ContentLoadingProgressBar
import com.norlabex.mars.Common
import com.norlabex.mars.adapters.SettingAdapter
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.viewmodel.RoastViewModel
import com.norlabex.mars.viewmodel.SearchProfileViewModel
import com.norlabex.mars.viewmodel.SignUpViewModel
import app.api.handlers.DataRepository

class SimpleTaskRunnable(
    val target: Any,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            // A settable surface (private to SurfaceEdge) finishes closing.
            0 -> runLibraryLambda(target.javaClass, "lambda\$close\$1", target as DeferrableSurface)
            1 -> runLibraryLambda(ContentLoadingProgressBar::class.java, "lambda\$new\$0", target)
            // Room's multi-instance client (internal in Room 2.8) registers its callback with the
            // invalidation service.
            2 -> runLibraryLambda(target.javaClass, "registerCallback", target)
            // Room's tracking LiveData (internal in Room 2.8) handles an invalidation.
            3 -> runLibraryLambda(target.javaClass, "invalidated", target)
            4 -> {
                val adapter = target as SettingAdapter
                // The holder read here is always null and is not used.
                (null as SettingAdapter.ViewHolder?)
                adapter.listener.onSwitchChanged(false)
            }
            // Enum names supply the strings, so this deletes share profiles whose role is User and
            // whose model is R1.
            5 -> {
                val repo = target as DataRepository
                repo.database.shareProfileDao.deleteByRoleAndModel(
                    ProfileRole.User.name,
                    DeviceModel.R1.name
                )
            }
            6 -> {
                // currentRecord is read at run time, not when the runnable was queued.
                val vm = target as RoastViewModel
                vm.repository.updateRecord(vm.currentRecord)
            }
            7 -> {
                val vm = target as SearchProfileViewModel
                vm.filterEnabledB.postValue(true)
            }
            else -> {
                // Clears recommended conditions and pushMessage rows, then sets pushMessageInit to
                // false in Common.apiStates. The cast throws ClassCastException if apiStates is
                // not a HashMap.
                val vm = target as SignUpViewModel
                vm.repository.database.recommendConditionDao.deleteAll()
                vm.repository.database.pushMessageDao.deleteByTableName("pushMessage")
                (Common.apiStates as HashMap<Common.Api, Boolean>)[Common.Api.pushMessageInit] = false
            }
        }
    }
}
