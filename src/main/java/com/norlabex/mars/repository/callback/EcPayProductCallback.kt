/*
 * Handles a product-list query. On HTTP success with status 1 and the product-list key, the array
 * is parsed with Gson and the product matching the platform product id is passed to onPayment.
 * Other successful bodies report an API error code, and HTTP or transport failures go to
 * onHttpError. The listener is stored as EcPayRepository.PaymentCallback, so
 * SubscriptionQueryCallback must be usable as that type.
 */
package com.norlabex.mars.repository.callback

import api.ApiResponse
import com.google.gson.Gson
import com.norlabex.mars.viewmodel.SubscriptionQueryCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import subscription.SubscriptionOrder

class EcPayProductCallback(listener: SubscriptionQueryCallback) : Callback<ApiResponse?> {

    val callback: EcPayRepository.PaymentCallback

    init {
        callback = listener
    }

    override fun onResponse(
        call: Call<ApiResponse?>,
        response: Response<ApiResponse?>
    ) {
        if (response.isSuccessful) {
            val body = response.body()
            Gson().toJson(body)
            if (body != null && body.status == 1) {
                if (body.resultBody?.containsKey(EcPayRepository.PRODUCT_LIST_KEY) == true) {
                    Gson().toJson(body.resultBody)
                    val products: Array<SubscriptionOrder>? =
                        body.getBody(
                            EcPayRepository.PRODUCT_LIST_KEY,
                            Array<SubscriptionOrder>::class.java
                        )
                    if (products != null) {
                        // Only the first matching product is delivered, because the loop stops at
                        // it.
                        for (product in products) {
                            if (product.platformProductId == EcPayRepository.PLATFORM_PRODUCT_ID) {
                                callback.onPayment(product)
                                break
                            }
                        }
                    } else {
                        callback.onPayment(null)
                    }
                    return
                }
            }
            // Error codes are tried in this order: the first errorList entry, then
            // error.errorCode, then 9999 when both are absent.
            body?.errorList?.firstOrNull()?.errorCode?.let {
                callback.onApiError(it.toInt())
            } ?: body?.error?.errorCode?.let {
                callback.onApiError(it.toInt())
            } ?: callback.onApiError(9999)
        } else {
            callback.onHttpError(response.code())
        }
    }

    override fun onFailure(call: Call<ApiResponse?>, t: Throwable) {
        callback.onHttpError(-1)
    }

}
