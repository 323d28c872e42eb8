/*
 * Tells a ResultCallback whether a user request succeeded, calling onSuccess without a payload
 * when status is 1 and USER_KEY is present, and calling onFailure with a code otherwise.
 */
package com.norlabex.mars.repository.callback

import api.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import user.UserInfo

class SuccessOnlyCallback(listener: UserRepository.ResultCallback) : Callback<ApiResponse> {

    private val listener: UserRepository.ResultCallback = listener

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        listener.onFailure(-1)
    }

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (response.isSuccessful) {
            val body = response.body()
            // Both status 1 and the USER_KEY entry are required; otherwise the error path runs.
            val handled = if (body?.status == 1 && body.resultBody?.containsKey(UserRepository.USER_KEY) == true) {
                body.getBody(UserRepository.USER_KEY, UserInfo::class.java)
                listener.onSuccess()
                true
            } else false
            if (!handled) {
                // Codes come from the first errorList entry, defaulting to 9999; transport
                // failures use -1 and non-2xx replies use their HTTP status.
                body?.errorList?.firstOrNull()?.errorCode?.let {
                    listener.onFailure(it.toInt())
                } ?: listener.onFailure(9999)
            }
        } else {
            listener.onFailure(response.code())
            response.errorBody()
        }
    }
}
