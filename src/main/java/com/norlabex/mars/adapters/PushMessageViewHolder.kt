/*
 * Inflates the push message row and holds its title, body and image views. The `message` field
 * holds the message shown in the row. `isHttpUrl` is shared with the click listener to decide
 * whether content is a web address.
 */
package com.norlabex.mars.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlabex.mars.persistence.entity.PushMessage
import com.sandbox.smart.cn.R
import java.net.URI
import java.net.URISyntaxException

class PushMessageViewHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_push_message, parent,false)) {

    val titleView : TextView = itemView.findViewById(R.id.tv_msg_title)
    val bodyView : TextView = itemView.findViewById(R.id.tv_msg_body)
    val imageView : ImageView = itemView.findViewById(R.id.img_msg_image)
    var message : PushMessage? = null

    companion object {
        /**
         * Returns true only when the string parses as a URI with a host and an http or https
         * scheme, matched without regard to case. A string with an https scheme and a host passes.
         * A www-style string with no scheme parses with a null host and fails. A string that
         * cannot be parsed logs the stack trace and returns false.
         */
        fun isHttpUrl(urlStr: String): Boolean {
            var url: URI? = null
            try {
                url = URI(urlStr)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
                return false
            }
            if (url!!.host == null) {
                return false
            }
            return url!!.scheme.equals("http", ignoreCase = true) || url!!.scheme.equals(
                "https",
                ignoreCase = true
            )
        }
    }
}
