package com.norlabex.mars.beans.roast

/**
 * What the history selection screen is opened for. Passed as a navigation argument, so it goes
 * into the bundle as a Serializable (enums are).
 */
enum class SelectedResults {
    NOT_DOING,
    TWICE_VS,
    MANY_TO_EXPORT,
    ;
}
