package network

import api.ApiResponse
import ecpay.OrderQueryRequest
import payment.GooglePlayTokenRequest
import payment.PurchaseTokenRequest
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Orders and subscription products. Uploading a Play purchase token only records it with the
 * order; the order's paid state is the server's.
 */
interface EcPayService {

    @POST("api/orders/google-play")
    suspend fun uploadGooglePurchaseToken(@Body request: PurchaseTokenRequest): Response<ApiResponse>

    @POST("api/orders/{orderId}/google-play-token")
    suspend fun setGooglePlayToken(
        @Path("orderId") orderId: String,
        @Body request: GooglePlayTokenRequest
    ): Response<ApiResponse>

    @POST("api/orders/query")
    fun fetchOrderStatus(@Body request: OrderQueryRequest): Call<ApiResponse>

    @GET("api/orders/products")
    fun queryProducts(): Call<ApiResponse>
}
