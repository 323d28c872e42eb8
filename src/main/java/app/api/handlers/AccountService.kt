package app.api.handlers

import account.CancelAccountRequest
import account.ChangePwdRequest
import api.ApiResponse
import model.EmailRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import user.UserInfo2

/**
 * The account endpoints: sign-up, sign-in, token refresh, profile, password, mails, cancel and
 * order query. Replies carry the account under "user".
 */
interface AccountService {

    /** Signs in with e-mail and password; the account with its token comes back. */
    @POST("api/accounts/login")
    fun register(@Body request: EmailRequest): Call<ApiResponse>

    /** Creates an account (lowest role, e-mail not yet verified) from the sign-up form. */
    @POST("api/accounts/sign-up")
    fun signUp(@Body user: UserInfo2): Call<ApiResponse>

    @POST("api/accounts/token/refresh")
    fun refreshToken(@Body request: Map<String, String?>): Call<ApiResponse>

    @GET("api/accounts/uuid/{uuid}")
    fun getUserByUuid(@Path("uuid") uuid: String): Call<ApiResponse>

    @PUT("api/accounts/profile")
    fun updateProfile(@Body profile: UserInfo2): Call<ApiResponse>

    @PUT("api/accounts/password")
    fun changePassword(@Body request: ChangePwdRequest): Call<ApiResponse>

    @POST("api/accounts/password/reset-mail")
    fun sendPasswordResetMail(@Body request: EmailRequest): Call<ApiResponse>

    @POST("api/accounts/verification-mail")
    fun resendVerificationMail(@Body request: EmailRequest): Call<ApiResponse>

    @POST("api/accounts/cancel")
    fun cancelAccount(@Body request: CancelAccountRequest): Call<ApiResponse>

    @GET("api/orders/{taskId}")
    fun queryOrder(@Path("taskId") taskId: String): Call<ApiResponse>
}
