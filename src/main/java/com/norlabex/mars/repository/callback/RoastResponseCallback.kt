/*
 * Loads a roast record. On HTTP success with status 1 and the roast key, the RoastBody is parsed
 * and its meta0 string is wrapped into a DeviceRawInfo, which is stored as the session's current
 * roast and passed to onRoastLoaded. Otherwise onApiError gets the first errorList code, then
 * error.errorCode, then -1, while HTTP or transport failures go to onHttpError.
 */
package com.norlabex.mars.repository.callback

import api.ApiResponse
import com.google.gson.Gson
import com.norlabex.mars.viewmodel.RoastDataCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import roasterinfo.DeviceRawInfo
import roastdata.RoastBody
import session.SessionManager

class RoastResponseCallback(listener: RoastRepository.RoastRepositoryCallback) : Callback<ApiResponse> {

    val callback: RoastRepository.RoastRepositoryCallback

    init {
        callback = listener
    }

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null && body.status == 1) {
                if (body.resultBody?.containsKey(RoastRepository.ROAST_KEY) == true) {
                    val roast: RoastBody? =
                        body.getBody(RoastRepository.ROAST_KEY, RoastBody::class.java)
                    Gson().toJson(roast)
                    roast?.run {
                        // The stored value gets an M0 prefix, so a meta0 of abc becomes M0abc. The
                        // session and the listener each receive their own DeviceRawInfo built from
                        // that string.
                        val meta0 = "M0${this.meta0}"
                        SessionManager.getInstance().setCurrentRoast(DeviceRawInfo(meta0))
                        callback.onRoastLoaded(DeviceRawInfo(meta0))
                    }
                    return
                }
            }
            body?.errorList?.firstOrNull()?.errorCode?.let {
                callback.onApiError(it.toInt())
            } ?: body?.error?.errorCode?.let {
                callback.onApiError(it.toInt())
            } ?: callback.onApiError(-1)
        } else {
            callback.onHttpError(response.code())
        }
    }

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        callback.onHttpError(-1)
    }

}
