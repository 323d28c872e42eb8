package com.norlabex.mars.beans.cofeebean

/**
 * Levels of the four flavor scales; null where not rated.
 */
data class BeanFlavor(
    var acid: Int? = null,
    var aroma: Int? = null,
    var sweet: Int? = null,
    var body: Int? = null
)
