package com.norlabex.mars.beans.observable

/**
 * Where a failed request failed: the API answered with an error code, the HTTP call failed, or
 * something else went wrong.
 */
enum class ErrorType {
    API_FAILURE,
    HTTP_FAILURE,
    ORTHER
}
