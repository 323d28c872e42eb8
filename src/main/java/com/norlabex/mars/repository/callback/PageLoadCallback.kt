/*
 * Delivers the UserInfo from a successful ApiResponse to UserCallback.onUserLoaded, and otherwise
 * reports a code through onApiError for server errors or through onHttpError for transport and
 * HTTP failures.
 */
package com.norlabex.mars.repository.callback

import api.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import user.UserInfo

class PageLoadCallback(listener: UserRepository.UserCallback) : Callback<ApiResponse> {

    private val listener: UserRepository.UserCallback = listener

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        listener.onHttpError(-1)
    }

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (response.isSuccessful) {
            val body = response.body()
            // Status 1 alone is not enough; USER_KEY must also be present in resultBody for the
            // success branch.
            val handled = if (body?.status == 1 && body.resultBody?.containsKey(UserRepository.USER_KEY) == true) {
                body.getBody(UserRepository.USER_KEY, UserInfo::class.java)?.let {
                    listener.onUserLoaded(it)
                } ?: listener.onApiError(9999)
                true
            } else false
            if (!handled) {
                body?.errorList?.firstOrNull()?.errorCode?.let {
                    listener.onApiError(it.toInt())
                } ?: listener.onApiError(9999)
            }
        } else {
            listener.onHttpError(response.code())
        }
    }

}
