package com.norlabex.mars.beans.cofeebean

import java.io.Serializable

/**
 * Origin and process of the green beans. Sent to and read from the server as JSON under these
 * field names; each field may be missing (null).
 */
data class CoffeeRawBean(
    var region: Region? = null,
    var country: Country? = null,
    var process: Process? = null
) : Serializable
