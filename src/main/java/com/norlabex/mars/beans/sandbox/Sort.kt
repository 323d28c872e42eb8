package com.norlabex.mars.beans.sandbox

/**
 * Sort direction of a paged request. Sent by constant name.
 */
enum class Sort {
    ASC,
    DESC,
    ;
}
