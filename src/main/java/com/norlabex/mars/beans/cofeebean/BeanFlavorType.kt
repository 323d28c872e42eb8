package com.norlabex.mars.beans.cofeebean

/**
 * The four flavor scales of a bean.
 */
enum class BeanFlavorType {
    Acid,
    Aroma,
    Sweet,
    Body,
    ;
}
