package app.api.handlers

import api.ApiResponse
import app.api.model.ResultPayload
import com.norlabex.mars.beans.roast.Profile
import dto.ExportRequest
import dto.ShareRequest
import history.BeanHistoryRecord
import requests.DeviceListRequest
import requests.StructRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import sharing.ShareProfileRequest

/**
 * The cloud API's profile, result and share endpoints used through ApiManager (service, api and
 * apiService are this one interface). Every reply is an ApiResponse.
 */
interface ApiService {

    @POST("api/profiles")
    fun saveProfile(@Body profile: Profile): Call<ApiResponse>

    @POST("api/profiles/share")
    fun addProfile(@Body profile: Profile): Call<ApiResponse>

    @DELETE("api/profiles/{profileId}")
    fun deleteProfile(@Path("profileId") profileId: String): Call<ApiResponse>

    @GET("api/profiles/advance/{profileId}")
    fun getAdvanceProfile(@Path("profileId") profileId: String): Call<ApiResponse>

    @GET("api/profiles/contest/{profileId}")
    fun getContestProfile(@Path("profileId") profileId: String): Call<ApiResponse>

    /** Puts one of the caller's profiles into a member's share inbox (by e-mail); replies with "profile". */
    @POST("api/profiles/share-member")
    fun shareProfile(@Body request: ShareProfileRequest): Call<ApiResponse>

    /** A link (with a share code) by which others add one of the caller's profiles; replies with "returnUrl". */
    @POST("api/profiles/{profileId}/share-link")
    fun shareProfileLink(@Path("profileId") profileId: String): Call<ApiResponse>

    /** Adds the profile shared under code to the caller's inbox; replies with "profile". */
    @POST("api/profiles/share/{code}")
    fun addShareProfile(@Path("code") code: String): Call<ApiResponse>

    @POST("api/profiles/list")
    fun getProfileList(@Body request: StructRequest): Call<ApiResponse>

    @POST("api/profiles/list/reverse")
    fun getProfileListReverse(@Body request: StructRequest): Call<ApiResponse>

    @POST("api/profiles/device")
    fun getDeviceProfileList(@Body request: DeviceListRequest): Call<ApiResponse>

    @POST("api/results")
    fun postResult(@Body result: ResultPayload): Call<ApiResponse>

    @POST("api/results/guest")
    fun postGuestResult(@Body result: ResultPayload): Call<ApiResponse>

    @PUT("api/results/{resultId}")
    fun updateResult(@Path("resultId") resultId: String, @Body result: ResultPayload): Call<ApiResponse>

    /** Replaces only the users' data of a stored result; replies with its "resultId". */
    @PUT("api/results/{resultId}/users-data")
    fun updateUsersData(@Path("resultId") resultId: String, @Body usersData: BeanHistoryRecord): Call<ApiResponse>

    @DELETE("api/results/{resultId}")
    fun deleteResult(@Path("resultId") resultId: String): Call<ApiResponse>

    @POST("api/results/export")
    fun exportResults(@Body request: ExportRequest): Call<ApiResponse>

    @POST("api/results/share")
    fun shareResult(@Body request: ShareRequest): Call<ApiResponse>

    @DELETE("api/shares/{shareId}")
    fun deleteShare(@Path("shareId") shareId: String): Call<ApiResponse>
}
