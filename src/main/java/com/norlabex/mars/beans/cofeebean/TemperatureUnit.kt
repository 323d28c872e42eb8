/*
 * Enumerates the two temperature unit constants; no conversion logic is attached.
 */
package com.norlabex.mars.beans.cofeebean

enum class TemperatureUnit {
    C,
    F,
    ;
}
