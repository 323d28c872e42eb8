/*
 * Turns a Retrofit ApiResponse into AccountCallback calls: a status of 1 with a user entry yields
 * onAccount with the parsed UserInfo, while every other outcome reports a code to onFailure, which
 * is the first server error code, 9999, the HTTP status or -1.
 */
package com.norlabex.mars.repository.callback

import api.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import user.UserInfo

class BodyCallback(listener: UserRepository.AccountCallback) : Callback<ApiResponse> {

    private val listener: UserRepository.AccountCallback = listener

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        listener.onFailure(-1)
    }

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (response.isSuccessful) {
            val body = response.body()
            // Success needs both status 1 and a USER_KEY entry in resultBody; a status-1 body
            // lacking that key falls through to the error path below.
            val handled = if (body?.status == 1 && body.resultBody?.containsKey(UserRepository.USER_KEY) == true) {
                body.getBody(UserRepository.USER_KEY, UserInfo::class.java)?.let {
                    listener.onAccount(it)
                }
                true
            } else false
            if (!handled) {
                body?.errorList?.firstOrNull()?.errorCode?.let {
                    listener.onFailure(it.toInt())
                } ?: listener.onFailure(9999)
            }
        } else {
            listener.onFailure(response.code())
        }
    }
}
