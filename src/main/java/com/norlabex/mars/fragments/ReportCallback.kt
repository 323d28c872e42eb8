/*
 * Handles the result of a report request made by the history-detail screen. A successful HTTP
 * response with body status 1 shows a confirmation dialog tagged "r1". Every other outcome goes to
 * frag_history_detail.showReportFailure with a text code: the first API error code, the HTTP
 * status, or a network-failure message.
 */
package com.norlabex.mars.fragments

import api.ErrorMessages
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.sandbox.smart.cn.R
import api.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportCallback(val fragment: frag_history_detail) : Callback<ApiResponse> {
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (response.isSuccessful) {
            val body = response.body()
            if (body?.status == 1) {
                fragment.showConfirmDialog(
                    MessageDialog(fragment.getString(R.string.notification), fragment.getString(R.string.report_callback_success)), "r1"
                )
            } else {
                val errorMsg = body?.errorList?.firstOrNull()?.errorMsg
                val code = body?.errorList?.firstOrNull()?.errorCode?.toInt()
                // The code comes from the first entry of errorList only; a missing body, an empty
                // list or a missing code falls back to "9999".
                if (code != null) {
                    frag_history_detail.showReportFailure(fragment, code.toString())
                } else {
                    frag_history_detail.showReportFailure(fragment, "9999")
                }
            }
        } else {
            // A non-2xx reply passes its HTTP status as text, for example 404 becomes "404".
            frag_history_detail.showReportFailure(fragment, response.code().toString())
        }
    }

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        // The failure message may carry the numeric HTTP status code
        val message = t.message?.toIntOrNull()?.let { ErrorMessages.httpErrorMessage(it, fragment.requireContext()) } ?: t.message
        // If the throwable has no message, toString() yields the text "null".
        frag_history_detail.showReportFailure(fragment, message.toString())
    }
}
