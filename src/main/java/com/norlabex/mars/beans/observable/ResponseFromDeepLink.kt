package com.norlabex.mars.beans.observable

/**
 * Outcome of following a deep link: what the screen should tell the user, with the API code and
 * message of a failure.
 */
data class ResponseFromDeepLink(
    val status: HintAction,
    val code: Int,
    val errMessage: String?
) {

    /** What the deep-link screen shows. */
    enum class HintAction {
        SUCCESS,
        NO_USER,
        DISALLOW_ACTION,
        DISALLOW_URL,
        NO_NETWORK,
        API_FAILURE
    }
}
