/*
 * Turns a Retrofit response into CRM listener calls. onSuccess fires only when HTTP succeeds,
 * status equals 1 and resultBody holds the CRM key. Any other successful response goes to
 * onApiError with the first error code, or -1 when there is none. Non-2xx responses report their
 * HTTP code through onHttpError, and transport failures report -1 there.
 */
package com.norlabex.mars.repository.callback

import api.ApiResponse
import com.norlabex.mars.repository.callback.CrmRepository.SuccessCallback as CrmSuccessListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CrmResponseCallback(listener: CrmSuccessListener) :
    Callback<ApiResponse> {

    val callback: CrmRepository.SuccessCallback

    init {
        callback = listener
    }

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null && body.status == 1) {
                if (body.resultBody?.containsKey(CrmRepository.CrmCallback) == true) {
                    callback.onSuccess()
                    return
                }
            }
            logd("onResponse, status `1' not OK: $body")
            // A status of 1 without the CRM key also lands here, and the error code string is
            // parsed with toInt.
            body?.errorList?.firstOrNull()?.errorCode?.let {
                callback.onApiError(it.toInt())
            }
                ?: callback.onApiError(-1)
        } else {
            logd("onResponse, response not `Successful': ${response.errorBody().toString()}")
            callback.onHttpError(response.code())
        }
    }

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        logd(t.message)
        callback.onHttpError(-1)
    }

}
