package app.api.model

import com.norlabex.mars.beans.roast.LinkAction

/**
 * Where a share or deep link leads: the action, the URL to open, and optional extras.
 */
class RedirectPayload(
    val action: LinkAction?,
    val redirectUrl: String?,
    val code: String?,
    val profileId: String?,
    val resultId: String?
)
