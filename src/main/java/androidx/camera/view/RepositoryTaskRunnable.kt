package androidx.camera.view

import android.content.Context
import app.api.handlers.DataRepository
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.persistence.entity.LocalProfile
import com.norlabex.mars.viewmodel.ProfileViewModel
import com.norlabex.mars.viewmodel.ShareProfileViewModel
import session.SessionManager
import user.UserInfo

/**
 * The app's own background task (R8 merged the lambdas into one class and placed it in this
 * package; it is no part of CameraX): kind selects the task, and each kind casts target and
 * payload to fixed types.
 */
class RepositoryTaskRunnable(val kind: Int, val target: Any, val payload: Any) : Runnable {
    override fun run() {
        when (kind) {
            // The account was deleted on the server: its stored user row goes and the session is
            // signed out; loading false tells the dialog the clean-up is done.
            4 -> (target as ProfileViewModel).run {
                payload as Context
                repository.database.filterConditionDao.deleteAll()
                SessionManager.getInstance().user.postValue(null)
                loading.postValue(false)
            }
            // The distributor's R1 profiles SubsvrDB loaded from the server replace the stored ones.
            3 -> (target as DataRepository).saveProfiles(
                ProfileRole.Distributor,
                DeviceModel.R1,
                (payload as List<*>).map { AppHelpers.toLocalProfile(it as Profile, ProfileRole.Distributor) }
            )
            // A refreshed token: the account with its new token is stored and becomes the
            // session's user.
            9 -> {
                val user = AppHelpers.N(payload as UserInfo)
                (target as DataRepository).saveUser(user)
                SessionManager.getInstance().user.postValue(user)
            }
            // A shared profile saved to the cloud as the user's own: its local copy is stored and
            // the count of the user's profiles of its model is reloaded.
            8 -> {
                val profile = payload as LocalProfile
                val repository = (target as ShareProfileViewModel).repository
                repository.database.getShareProfileDao().insert(profile)
                repository.invalidate(if (profile.supportModel == DeviceModel.R2) "mine_profiles_r2" else "mine_profiles_r1")
            }
        }
    }
}
