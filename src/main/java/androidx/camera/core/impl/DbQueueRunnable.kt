package androidx.camera.core.impl

import app.api.handlers.DataRepository
import com.norlabex.mars.beans.device.DeviceModel

/**
 * Merged task runnable of SubsvrDB's job queue (own code, not CameraX); kind selects the body.
 * Kind 3 (code 15) removes the stored shared profiles made for the R1 roaster.
 */
class DbQueueRunnable(
    val target: Any,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            3 -> (target as DataRepository).database.remoteKeysDao.deleteBySupportModel(DeviceModel.R1.name)
            else -> throw IllegalArgumentException("DbQueueRunnable kind $kind")
        }
    }
}
