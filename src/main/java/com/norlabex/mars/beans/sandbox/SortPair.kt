package com.norlabex.mars.beans.sandbox

/**
 * One sort rule of a paged request: the field and its direction.
 */
data class SortPair(
    var key: SortKey,
    var sort: Sort
)
