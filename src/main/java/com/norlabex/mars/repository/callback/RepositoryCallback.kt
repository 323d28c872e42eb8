package com.norlabex.mars.repository.callback

import api.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * status 1 gives onSuccess; otherwise the first error code (9999 when none), the HTTP code, or -1
 * when no reply came.
 */
class RepositoryCallback(private val listener: UserRepository.ResultCallback) : Callback<ApiResponse> {
    override fun onFailure(call: Call<ApiResponse>, t: Throwable) = listener.onFailure(-1)

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (!response.isSuccessful) return listener.onFailure(response.code())
        val body = response.body()
        if (body?.status == 1) listener.onSuccess()
        else listener.onFailure(body?.errorList?.firstOrNull()?.errorCode ?: body?.error?.errorCode ?: 9999)
    }
}
