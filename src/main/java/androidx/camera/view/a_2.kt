package androidx.camera.view

import android.content.Context
import com.norlabex.mars.viewmodel.ProfileViewModel
import session.SessionManager

/**
 * The app's own background task (R8 merged the lambdas into one class and placed it in this
 * package; it is no part of CameraX): kind selects the task, and each kind casts target and
 * payload to fixed types.
 */
class a_2(val kind: Int, val target: Any, val payload: Any) : Runnable {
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
        }
    }
}
