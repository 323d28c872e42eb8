/*
 * Extracts the taskId of a TaskInfo stored under CrmRepository.applyResultKey and passes it to
 * UuidCallback.onUuid; server errors go to onApiError, and transport or HTTP failures go to
 * onHttpError.
 */
package com.norlabex.mars.repository.callback

import com.google.gson.Gson
import api.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import task.TaskInfo

class TaskIdCallback(listener: CrmRepository.UuidCallback) : Callback<ApiResponse> {

    private val listener: CrmRepository.UuidCallback = listener

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        listener.onHttpError(-1)
    }

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (response.isSuccessful) {
            val body = response.body()
            // The success branch needs status 1 and an applyResultKey entry in resultBody; once it
            // is taken, the error list is not consulted.
            val handled = if (body?.status == 1 && body.resultBody?.containsKey(CrmRepository.applyResultKey) == true) {
                val taskInfo = body.getBody(CrmRepository.applyResultKey, TaskInfo::class.java)
                Gson().toJson(taskInfo)
                // onUuid is called only when both the parsed TaskInfo and its taskId are non-null.
                taskInfo?.taskId?.let { uid -> listener.onUuid(uid) }
                true
            } else false
            if (!handled) {
                // Reports the first error code, or -1 when the body, its error list or the code
                // is absent.
                body?.errorList?.firstOrNull()?.errorCode?.let {
                    listener.onApiError(it.toInt())
                } ?: listener.onApiError(-1)
            }
        } else {
            listener.onHttpError(response.code())
        }
    }

}
