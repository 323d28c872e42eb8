/*
 * Reports onSuccess when the response status is 1 and onApiError(-1) for any other 2xx reply,
 * including one with no body; the server's error list is not read.
 */
package com.norlabex.mars.repository.callback

import api.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StatusCallback(listener: CrmRepository.SuccessCallback) : Callback<ApiResponse> {

    private val listener: CrmRepository.SuccessCallback = listener

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        listener.onHttpError(-1)
    }

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (response.isSuccessful) {
            val isSuccess = response.body()?.status == 1
            when {
                isSuccess -> listener.onSuccess()
                else -> listener.onApiError(-1)
            }
        } else {
            // HTTP failures pass their status code, while onFailure passes -1.
            listener.onHttpError(response.code())
        }
    }
}
