package app.api.model

import com.norlabex.mars.beans.roast.Profile

/**
 * One page of profiles as the cloud API returns it under "profiles": the page's profiles, the
 * total matched, and how many profiles the account holds against how many its role may keep.
 */
class ProfileListResponse {
    var content: List<Profile>? = null
    var total: Int? = null
    var userTotalSize: Int? = null
    var userLimitSize: Int? = null
}
