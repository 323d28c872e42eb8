package com.norlabex.mars.subservice

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.norlabex.mars.repository.callback.CrmRepository
import com.norlabex.mars.repository.callback.PushMessageResultCallback as PushMessageCallback
import callbacks.PushAckCallback

import java.util.Objects

class SubsvrMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(msg: RemoteMessage) {
        msg.from
        // The read acknowledgement is sent only when the message has a data payload, a
        // notification part and a messageId entry. Anything else is received without a reply.
        if (msg.data.isNotEmpty()) {
            Objects.toString(msg.data)
            if (msg.notification != null) {
                val messageId = msg.data["messageId"]
                if (messageId != null) {
                    val res = PushAckCallback(this@SubsvrMessagingService)
                    val call = CrmRepository.crmService.readMessage(messageId)
                    if (call != null) {
                        call.enqueue(PushMessageCallback(res))
                    }
                }

            }
        }
    }

    override fun onNewToken(token: String) {
    }
}
