package com.norlabex.mars.subservice

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.norlabex.mars.repository.callback.CrmRepository
import com.norlabex.mars.repository.callback.PushMessageResultCallback as PushMessageCallback
import callbacks.PushAckCallback
import session.SessionManager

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

    /**
     * Stores the new token and the device's id (MARS_PREF "FCM_TOKEN", "ANDROID"), which the
     * database service's codes 34, 35 and 37 send, and asks that service to register the token:
     * for the device (34) or, with a signed-in user, with the user's id (35), as it does itself
     * when the user changes.
     */
    override fun onNewToken(token: String) {
        getSharedPreferences("MARS_PREF", MODE_PRIVATE).edit()
            .putString("FCM_TOKEN", token)
            .putString("ANDROID", Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
            .apply()
        val code = if (SessionManager.getInstance().user.value == null) 34 else 35
        sendBroadcast(Intent("com.norlabex.mars.intent.action.SERVICEDB")
            .putExtra("DATA", Bundle().apply { putInt("COMMAND", code) }))
    }
}
