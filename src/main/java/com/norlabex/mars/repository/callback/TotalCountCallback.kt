/*
 * Delivers the ListReadEvent stored under CrmRepository.messagesKey to the message list listener.
 * A status other than 1 or a missing key reports the first server error code or -1, an unparsable
 * entry reports -2, and transport or HTTP failures go to onHttpError.
 */
package com.norlabex.mars.repository.callback

import com.norlabex.mars.repository.callback.CrmRepository.MessageListCallback as MessageListObserver
import api.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import crm.ListReadEvent

class TotalCountCallback(listener: MessageListObserver) : Callback<ApiResponse> {

    private val listener: CrmRepository.MessageListCallback = listener

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        listener.onHttpError(-1)
    }

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (response.isSuccessful) {
            val body = response.body()
            val handled = if (body?.status == 1 && body.resultBody?.containsKey(CrmRepository.messagesKey) == true) {
                body.getBody(CrmRepository.messagesKey, ListReadEvent::class.java)?.let {
                    // Both sides of the elvis pass the same event, so onMessageList receives it
                    // whether or not total is present; toInt runs only when total is non-null.
                    it.total?.toInt()?.also { _ -> listener.onMessageList(it) } ?: listener.onMessageList(it)
                } ?: listener.onApiError(-2)
                true
            } else false
            if (!handled) {
                body?.errorList?.firstOrNull()?.errorCode?.let {
                    listener.onApiError(it.toInt())
                } ?: listener.onApiError(-1)
            }
        } else {
            listener.onHttpError(response.code())
        }

    }

}
