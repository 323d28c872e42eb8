/*
 * Opens a push message's content when its row is tapped, and does nothing when the message or its
 * content is null. Content that passes `isHttpUrl` and has type MESSAGE_WEB_IN_APP opens inside
 * `WebViewActivity`. The URL goes in an extra together with the MSG target. Any other http or
 * https content is sent to the system with a VIEW intent. Content that is not such a URL is
 * ignored.
 */
package com.norlabex.mars.adapters

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.norlabex.mars.beans.message.CrmMessageType
import com.norlabex.mars.persistence.entity.PushMessage
import com.norlabex.mars.subactivity.WebViewActivity

class PushMessageClickListener(private val message: PushMessage?, private val holder: PushMessageViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        message?.also { msg ->
            if (msg.content == null) {
                return
            }

            // Both checks must pass for the in-app view. An http URL of any other message type
            // falls through to the external viewer below.
            if (PushMessageViewHolder.isHttpUrl(msg.content!!) && msg.messageType == CrmMessageType.MESSAGE_WEB_IN_APP) {
                // The intent's class comes from the tapped view's context, but the activity is
                // started from the holder's item view context.
                val subIntent = Intent(v?.context, WebViewActivity::class.java)
                subIntent.putExtra("WEBVIEW_GOTO", WebViewActivity.MSG)
                subIntent.putExtra("PUSH_MESSAGE_URL", msg.content)
                holder.itemView.context.startActivity(subIntent)
            } else {
                if (PushMessageViewHolder.isHttpUrl(msg.content!!)) {
                    val intent = Intent()
                    intent.action = ("android.intent.action.VIEW")
                    val content_url = Uri.parse(msg.content)
                    intent.setData(content_url)
                    // When no app can handle the URL, the exception is caught and the tap has no
                    // effect.
                    try {
                        holder.itemView.context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                }
            }
        }
    }
}
