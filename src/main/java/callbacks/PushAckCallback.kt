package callbacks

import androidx.camera.core.processing.UiTaskRunnable
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.persistence.entity.PushMessage
import com.norlabex.mars.repository.callback.CrmRepository
import com.norlabex.mars.subservice.SubsvrMessagingService

/**
 * Answer to the read acknowledgement SubsvrMessagingService sends for a received push message.
 * The message the server returns is stored in the local message list; errors are dropped, as the
 * service has no screen to show them on.
 */
class PushAckCallback(private val service: SubsvrMessagingService) : CrmRepository.PushMessageCallback {

    override fun onPushMessage(pushMessage: PushMessage?) {
        pushMessage ?: return
        val application = service.application as MarsApplication
        application.brIdMap.serialExecutor.execute(UiTaskRunnable(3, application.repository, pushMessage))
    }

    override fun onHttpError(statusCode: Int) {
    }

    override fun onApiError(statusCode: Int) {
    }
}
