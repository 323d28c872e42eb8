package app.api.model

import com.norlabex.mars.beans.roast.ShareMethod
import java.util.Date

/**
 * One page of the results shared with the user (under "shareResults"), their total, and the
 * user's share inbox count and limit.
 */
class ShareResultList {
    var content: List<SharedResult>? = null
    var total: Int? = null
    var userTotalSize: Int? = null
    var userLimitSize: Int? = null
}

/** A roast result shared with the user: the result, the share's id, when and how it came. */
class SharedResult : ResultPayload() {
    var shareId: String? = null
    var receiveDate: Date? = null
    var shareMethod: ShareMethod? = null
}
