package app.api.model

import com.norlabex.mars.beans.roast.ShareProfile

/**
 * One page of the profiles shared with the user (under "profiles") and their total.
 */
class ShareProfileList {
    var content: List<ShareProfile>? = null
    var total: Int? = null
}
