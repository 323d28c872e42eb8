package crm

import com.norlabex.mars.persistence.entity.PushMessage

/**
 * A list of push messages under "messages": the page's messages, the total count, and whether
 * every message has been read (listRead).
 */
class ListReadEvent {
    var content: List<PushMessage>? = null
    var total: Int? = null
    var listRead: Boolean = true
}
