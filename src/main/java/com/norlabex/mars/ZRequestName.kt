package com.norlabex.mars

/**
 * Requests the home screen's view model runs in the background; asyncRequest takes the ordinal.
 */
enum class ZRequestName {
    /** Refreshes the signed-in user's remaining points. */
    k_request_remainingpoints
}
