/*
 * Reads a PushMessage stored under CrmRepository.messageType in an ApiResponse and hands it to
 * PushMessageCallback.onPushMessage, sending failures to onApiError or onHttpError. The codes are
 * -1 for a transport failure or a missing error code, -2 when the entry is present but not parsed,
 * and otherwise the server or HTTP code.
 */
package com.norlabex.mars.repository.callback

import com.google.gson.Gson
import com.norlabex.mars.persistence.entity.PushMessage
import api.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 推送消息返回处理。
 */
class PushMessageResultCallback(private val listener: CrmRepository.PushMessageCallback) : Callback<ApiResponse> {

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.message
        listener.onHttpError(-1)
    }

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (response.isSuccessful) {
            val body = response.body()
            val handled = if (body?.status == 1 && body.resultBody?.containsKey(CrmRepository.messageType) == true) {
                body.getBody(CrmRepository.messageType, PushMessage::class.java)?.let {
                    Gson().toJson(body.getBody(CrmRepository.messageType, PushMessage::class.java))
                    listener.onPushMessage(it)
                } ?: listener.onApiError(-2)
                true
            } else false
            if (!handled) body?.errorList?.firstOrNull()?.errorMsg
            if (!handled) {
                body?.errorList?.firstOrNull()?.errorCode?.let {
                    listener.onApiError(it.toInt())
                } ?: listener.onApiError(-1)
            }
        } else {
            response.code()
            listener.onHttpError(response.code())
        }
    }

}
