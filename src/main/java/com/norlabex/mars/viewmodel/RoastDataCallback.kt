/*
 * Receives either a device raw info from the roast repository or an HTTP or API error code.
 */
package com.norlabex.mars.viewmodel

import com.google.gson.Gson
import com.norlabex.mars.repository.callback.RoastRepository
import roasterinfo.DeviceRawInfo

class RoastDataCallback : RoastRepository.RoastRepositoryCallback {
    override fun onRoastLoaded(info: DeviceRawInfo) {
        Gson().toJson(info)
    }

    override fun onHttpError(code: Int) {
    }

    override fun onApiError(code: Int) {
    }
}
