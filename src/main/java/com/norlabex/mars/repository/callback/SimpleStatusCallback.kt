/*
 * Reduces an ApiResponse to success or failure for SuccessCallback, judging only the status field
 * and ignoring resultBody and errorList.
 */
package com.norlabex.mars.repository.callback

import api.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SimpleStatusCallback(listener: CrmRepository.SuccessCallback) : Callback<ApiResponse> {

    private val listener: CrmRepository.SuccessCallback = listener

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        listener.onHttpError(-1)
    }

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (response.isSuccessful) {
            val body = response.body()
            // A null body compares unequal to 1, so an empty 2xx reply reports onApiError(-1).
            val isSuccess = body?.status == 1
            when {
                isSuccess -> listener.onSuccess()
                else -> listener.onApiError(-1)
            }
        } else {
            // Non-2xx replies pass their HTTP status, for example 500.
            listener.onHttpError(response.code())
        }
    }
}
