/*
 * Reports the result of a subscription order request. A status-1 body is converted by
 * EcPayRepository.toSubscriptionOrder and, when that yields a non-null order, passed to onReceipt.
 * Other statuses report the first error code through onApiError. HTTP failures pass their status
 * code and transport failures pass -1 through onHttpError.
 */
package com.norlabex.mars.repository.callback

import api.ApiResponse as EcPayResponse
import com.norlabex.mars.viewmodel.SubscriptionOrderCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import subscription.SubscriptionOrder

class EcPayResponseCallback(callbackLocal: SubscriptionOrderCallback) : Callback<EcPayResponse> {

    val callback: EcPayRepository.ReceiptCallback

    init {
        callback = callbackLocal
    }

    override fun onResponse(call: Call<EcPayResponse>, response: Response<EcPayResponse>) {
        if (response.isSuccessful) {
            // A null body, a null conversion result or an empty error list calls no listener
            // method.
            response.body()?.let {
                if (it.status == 1) { //success
                    it.resultBody?.run {
                        (EcPayRepository.toSubscriptionOrder(this) as SubscriptionOrder?)?.let { result ->
                            callback.onReceipt(result)
                        }
                    }
                } else {
                    it.errorList?.run {
                        firstOrNull()?.errorCode?.let { code ->
                            callback.onApiError(code.toInt())
                        }
                    }
                }
            }
        } else {
            callback.onHttpError(response.code())
        }
    }

    override fun onFailure(call: Call<EcPayResponse>, t: Throwable) {
        callback.onHttpError(-1)
    }

}
