package app.api.handlers

import api.ApiResponse
import converter.JsonConverterFactory
import com.norlabex.mars.Common
import com.norlabex.mars.beans.AppVersionInfo
import network.RequestInterceptor
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Asks the cloud API whether this app version is still supported.
 */
class AppVersionRepository {

    val api: AppVersionService = Retrofit.Builder()
        .baseUrl(Common.baseUrl)
        .client(OkHttpClient.Builder().addInterceptor(RequestInterceptor()).build())
        .addConverterFactory(JsonConverterFactory.create())
        .build()
        .create(AppVersionService::class.java)

    interface AppVersionService {
        /** Status 1 when the version is supported; the server's versions come under "version". */
        @POST("api/app/version")
        fun checkVersion(@Body version: AppVersionInfo): Call<ApiResponse>
    }

    interface AppVersionCallback {
        fun onSuccess()

        fun onFailure()
    }

    companion object {
        @JvmStatic
        var instance: AppVersionRepository? = null
    }
}
