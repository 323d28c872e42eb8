/*
 * Signals SuccessCallback.onSuccess when an ApiResponse has status 1 and a resultBody entry keyed
 * by CrmRepository.CrmCallback; no payload is read.
 */
package com.norlabex.mars.repository.callback

import app.subservice.callback.EmptyCrmCallback
import api.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResultFlagCallback(listener: EmptyCrmCallback) : Callback<ApiResponse> {

    /**
     * The constructor takes an EmptyCrmCallback but stores it as CrmRepository.SuccessCallback, so
     * the argument must be assignable to that type.
     */
    private val listener: CrmRepository.SuccessCallback = listener

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        listener.onHttpError(-1)
    }

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (response.isSuccessful) {
            val body = response.body()
            val handled = if (body?.status == 1 && body.resultBody?.containsKey(CrmRepository.CrmCallback) == true) {
                listener.onSuccess()
                true
            } else false
            if (!handled) {
                // Falls back to -1 when no error code is present.
                body?.errorList?.firstOrNull()?.errorCode?.let { listener.onApiError(it.toInt()) } ?: listener.onApiError(-1)
            }
        } else {
            listener.onHttpError(response.code())
        }
    }

}
