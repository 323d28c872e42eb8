/*
 * Maps an ApiResponse onto AccountCallback, reporting the parsed UserInfo through onAccount and
 * every other outcome through onFailure with a numeric code.
 */
package com.norlabex.mars.repository.callback

import api.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import user.UserInfo

class FailureCallback(listener: UserRepository.AccountCallback) : Callback<ApiResponse> {

    private val listener: UserRepository.AccountCallback = listener

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        listener.onFailure(-1)
    }

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (response.isSuccessful) {
            val body = response.body()
            val handled = if (body?.status == 1 && body.resultBody?.containsKey(UserRepository.USER_KEY) == true) {
                // If the entry is present but getBody yields null, 9999 is reported; handled stays
                // true, so the error list is not consulted afterwards.
                body.getBody(UserRepository.USER_KEY, UserInfo::class.java)?.let {
                    listener.onAccount(it)
                } ?: listener.onFailure(9999)
                true
            } else false
            if (!handled) {
                // For example, a status of 0 with errorCode 401 first in errorList reports 401; an
                // empty or absent list reports 9999.
                body?.errorList?.firstOrNull()?.errorCode?.let {
                    listener.onFailure(it.toInt())
                } ?: listener.onFailure(9999)
            }
        } else {
            listener.onFailure(response.code())
        }
    }

}
