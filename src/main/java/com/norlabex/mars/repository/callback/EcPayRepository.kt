/*
 * Talks to the payment backend through an EcPayService built on Retrofit, with EcPayInterceptor on
 * each request. The product query hands its callback straight to enqueue. The two suspend methods
 * upload Google Play purchase data and turn the reply into a sealed result. Both follow one
 * ladder: missing input gives Failure(-1) before any call, and a non-2xx reply gives Error with
 * the HTTP code. Status 1 with a convertible body gives Success, and status 1 without one gives
 * Error(-1). Any other status gives Failure with the first errorList code, then error.errorCode,
 * else 9999.
 */
package com.norlabex.mars.repository.callback

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.SandboxSmartSubscriptionProduct
import json.CustomTypeAdapterFactory
import network.EcPayInterceptor
import network.EcPayService
import payment.GooglePlayTokenRequest
import payment.PurchaseTokenRequest
import subscription.SubscriptionOrder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Responses are parsed with a Gson that registers CustomTypeAdapterFactory, as is the JSON round
 * trip in toSubscriptionOrder.
 */
object EcPayRepository {
    val ecPayService: EcPayService = Retrofit.Builder()
        .baseUrl(Common.baseUrl)
        .client(
            okhttp3.OkHttpClient.Builder().addInterceptor(
                EcPayInterceptor()
            ).build()
        )
        .addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder().registerTypeAdapterFactory(CustomTypeAdapterFactory()).create()
            )
        )
        .build().create(EcPayService::class.java)
    /**
     * Read eagerly at object initialization, so MarsApplication.instance must already exist when
     * this object is first used.
     */
    private val database = MarsApplication.instance.getDatabase()

    val productId = SandboxSmartSubscriptionProduct.ProductOne.id
    private val ordersPath = "orders"

    /** The resultBody key of the product list, and the store product the app sells. */
    const val PRODUCT_LIST_KEY = "products"
    /**
     * Same value as productId, under the constant-style name.
     */
    val PLATFORM_PRODUCT_ID = productId

    /** Asks for the products on sale; the one sold here goes to callback.onPayment. */
    fun queryProducts(callback: EcPayProductCallback) {
        // The call runs asynchronously and its outcome goes to the callback.
        ecPayService.queryProducts().enqueue(callback)
    }

    // Re-maps a loosely typed result body into a SubscriptionOrder via a JSON round trip
    fun toSubscriptionOrder(source: Any): SubscriptionOrder? {
        // A fresh Gson per call, configured like the one used for responses.
        val gson = GsonBuilder().registerTypeAdapterFactory(CustomTypeAdapterFactory()).create()
        // For example, a map-shaped resultBody is written out as JSON text and then read back as a
        // typed SubscriptionOrder.
        return gson.fromJson(gson.toJson(source), SubscriptionOrder::class.java)
    }

    suspend fun manualUploadGooglePurchaseToken(request: PurchaseTokenRequest): UploadResult {
        // No network call is made without receipt data.
        if (request.receiptData == null) {
            return UploadResult.UploadFailure(-1)
        }
        val response = ecPayService.uploadGooglePurchaseToken(request)
        if (response.isSuccessful) {
            val result = response.body()
            Gson().toJson(result)
            if (result?.status == 1) {
                result.resultBody?.let { resultBody ->
                    toSubscriptionOrder(resultBody)?.let {
                        return UploadResult.UploadSuccess(it)
                    }
                }
                // Status 1 but no usable body is treated as an Error, not a Failure.
                return UploadResult.UploadError(-1)
            }
            // An errorList code takes priority over the single error field.
            result?.errorList?.firstOrNull()?.errorCode?.let {
                return UploadResult.UploadFailure(it.toInt())
            }
            result?.error?.errorCode?.let {
                return UploadResult.UploadFailure(it.toInt())
            }
            // 9999 marks a rejection that carried no error code at all.
            return UploadResult.UploadFailure(9999)
        }
        // Non-2xx replies report the HTTP status code.
        return UploadResult.UploadError(response.code())
    }

    suspend fun setGooglePlayTokenToServer(request: GooglePlayTokenRequest): TokenResult {
        // Both fields are required; either one missing returns before the request.
        if (request.orderId == null || request.receiptData == null) {
            return TokenResult.TokenFailure(-1)
        }
        // Checked non-null above; it is passed alongside the request as its own argument.
        val orderId = request.orderId!!
        val response = ecPayService.setGooglePlayToken(orderId, request)
        if (response.isSuccessful) {
            val result = response.body()
            Gson().toJson(result)
            if (result?.status == 1) {
                result.resultBody?.let { resultBody ->
                    toSubscriptionOrder(resultBody)?.let {
                        return TokenResult.TokenSuccess(it)
                    }
                }
                // Same as in the upload: success status with an unusable body becomes
                // TokenError(-1).
                return TokenResult.TokenError(-1)
            }
            result?.errorList?.firstOrNull()?.errorCode?.let {
                return TokenResult.TokenFailure(it.toInt())
            }
            result?.error?.errorCode?.let {
                return TokenResult.TokenFailure(it.toInt())
            }
            // Same 9999 fallback as in the upload when no code is present.
            return TokenResult.TokenFailure(9999)
        }
        return TokenResult.TokenError(response.code())
    }

    interface PaymentCallback : RepositoryErrorListener {
        fun onPayment(subscriptionOrder: SubscriptionOrder?)
    }

    interface ReceiptCallback : RepositoryErrorListener {
        fun onReceipt(subscriptionOrder: SubscriptionOrder)
    }

    /**
     * Failure holds a server error code, -1 or 9999; Error holds an HTTP status or -1.
     */
    sealed class UploadResult {
        class UploadSuccess(val result: SubscriptionOrder) : UploadResult()
        class UploadFailure(val code: Int) : UploadResult()
        class UploadError(val code: Int) : UploadResult()
    }

    /**
     * Mirrors UploadResult for the order-bound token call, with the same code meanings.
     */
    sealed class TokenResult {
        class TokenSuccess(val result: SubscriptionOrder) : TokenResult()
        class TokenFailure(val code: Int) : TokenResult()
        class TokenError(val code: Int) : TokenResult()
    }

}
