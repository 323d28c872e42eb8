package com.norlabex.mars.beans.sandbox

/**
 * The field a paged request sorts by. The constant names are the server's field names.
 */
enum class SortKey {
    createDate,
    updateDate,
    ;
}
