package androidx.camera.core.impl

import api.ShareResponse
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.persistence.entity.RoastRecord
import com.norlabex.mars.viewmodel.HeatPowerValueCallback
import com.norlabex.mars.viewmodel.RoastViewModel
import com.norlabex.mars.viewmodel.ShareViewModel

/**
 * Merged task runnable of the app's view models; kind selects the body. Kind 4 stores the roast
 * record a result callback stamped; kind 7 reports a profile update the roast screen made, once
 * the local row is written (posted to the main executor); kind 9 removes a shared profile deleted
 * on the server from the local table, by its uid.
 */
class ViewModelTaskRunnable(
    val kind: Int,
    val target: Any,
    val payload: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            4 -> (target as HeatPowerValueCallback).viewModel.repository.updateRecord(payload as RoastRecord)
            7 -> {
                val profile = payload as Profile
                (target as RoastViewModel).updateResult.value = Event(ShareResponse("UPDATE", 1, profile.profileId, null))
            }
            9 -> (target as ShareViewModel).repository.database.remoteKeysDao.deleteByUid(payload as Int)
            else -> throw IllegalArgumentException("ViewModelTaskRunnable kind $kind")
        }
    }
}
