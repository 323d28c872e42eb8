package app.api.handlers

import api.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A status-1 reply gives onSuccess; anything else, or no reply, gives onFailure.
 */
class ResultListener(private val callback: AppVersionRepository.AppVersionCallback) : Callback<ApiResponse> {
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (response.isSuccessful && response.body()?.status == 1) callback.onSuccess() else callback.onFailure()
    }

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) = callback.onFailure()
}
