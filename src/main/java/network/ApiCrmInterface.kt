package network

import api.ApiResponse
import crm.CrmListRequest
import crm.ListReadRequest
import com.norlabex.mars.beans.sandbox.Server
import crm.PushTokenRequest
import request.CouponRequest
import request.ReportRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The CRM endpoints: push messages (list, read flag, one message), push tokens, reports and
 * coupons. Shared by CrmRepository.crmApi, crmService and service.
 */
interface ApiCrmInterface {

    /** Counts of read and unread messages in the given language; replies with "messages". */
    @POST("api/crm/messages/read-state")
    fun listRead(@Body request: ListReadRequest): Call<ApiResponse>

    @GET("api/crm/messages/{id}")
    fun getPushMessage(@Path("id") id: String): Call<ApiResponse>

    @GET("api/crm/messages/user")
    fun getUserPushMessages(): Call<ApiResponse>

    @GET("api/crm/messages/guest")
    fun getGuestPushMessages(@Query("token") accessToken: String): Call<ApiResponse>

    @PUT("api/crm/messages/{id}/read")
    fun readMessage(@Path("id") id: String): Call<ApiResponse>

    @POST("api/crm/push-tokens/{server}")
    fun addPushToken(@Body request: PushTokenRequest, @Path("server") server: Server): Call<ApiResponse>

    @PUT("api/crm/push-tokens/{server}")
    fun updatePushToken(@Body request: PushTokenRequest, @Path("server") server: Server): Call<ApiResponse>

    @POST("api/crm/list")
    fun getCrmList(@Body request: CrmListRequest): Call<ApiResponse>

    @POST("api/crm/reports")
    fun sendReport(@Body request: ReportRequest): Call<ApiResponse>

    @POST("api/crm/coupons")
    fun applyCoupon(@Body request: CouponRequest): Call<ApiResponse>
}
