package com.norlabex.mars.repository.callback

import api.ApiResponse
import converter.JsonConverterFactory
import app.api.handlers.AccountService
import com.norlabex.mars.Common
import network.RequestInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import user.UserInfo

/**
 * The account side of the cloud API (one client per process, built from Common.baseUrl). api,
 * service and accountService are the same AccountService.
 */
object UserRepository {

    /** The resultBody key the account comes back under. */
    const val USER_KEY = "user"

    @JvmField
    val accountService: AccountService = Retrofit.Builder()
        .baseUrl(Common.baseUrl)
        .client(OkHttpClient.Builder().addInterceptor(RequestInterceptor()).build())
        .addConverterFactory(JsonConverterFactory.create())
        .build()
        .create(AccountService::class.java)

    @JvmField
    val api: AccountService = accountService

    @JvmField
    val service: AccountService = accountService

    /**
     * Asks for a new token for the session (the current token goes in the Authorization header);
     * the account with the new token goes to callback.
     */
    @JvmStatic
    fun refreshToken(callback: UserCallback) {
        accountService.refreshToken(emptyMap()).enqueue(UserResponseCallback(callback))
    }

    /** Reloads the logged-in account with the session's token. */
    @JvmStatic
    fun execute(callback: UserCallback) {
        refreshToken(callback)
    }

    interface AccountCallback {
        fun onAccount(profile: UserInfo?)

        fun onFailure(errorCode: Int)
    }

    interface UserCallback : RepositoryErrorListener {
        fun onUserLoaded(info: UserInfo)
    }

    interface ResultCallback {
        fun onSuccess()

        fun onFailure(errorCode: Int)
    }

    interface SignUpListener : ResultCallback

    interface CancelListener : ResultCallback

    /** status 1 with a "user" gives onUserLoaded, else the API or HTTP code (-1 without reply). */
    private class UserResponseCallback(val callback: UserCallback) : retrofit2.Callback<ApiResponse> {
        override fun onFailure(call: retrofit2.Call<ApiResponse>, t: Throwable) = callback.onHttpError(-1)

        override fun onResponse(call: retrofit2.Call<ApiResponse>, response: retrofit2.Response<ApiResponse>) {
            if (!response.isSuccessful) return callback.onHttpError(response.code())
            val body = response.body()
            val user = if (body?.status == 1) body.getBody(USER_KEY, UserInfo::class.java) else null
            if (user != null) callback.onUserLoaded(user)
            else callback.onApiError(body?.errorList?.firstOrNull()?.errorCode ?: body?.error?.errorCode ?: 9999)
        }
    }
}
