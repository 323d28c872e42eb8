/*
 * Reports transport or HTTP failures and API error codes through separate methods.
 */
package com.norlabex.mars.repository.callback

interface RepositoryErrorListener {

    fun onHttpError(statusCode: Int)

    fun onApiError(statusCode: Int)

}
