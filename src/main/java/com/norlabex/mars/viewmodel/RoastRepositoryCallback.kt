/*
 * Implements RoastRepository's callback for loading a device's raw info. There is one handler for
 * the loaded data and one each for HTTP and API error codes.
 */
package com.norlabex.mars.viewmodel

import com.google.gson.Gson
import com.norlabex.mars.repository.callback.RoastRepository
import roasterinfo.DeviceRawInfo

class RoastRepositoryCallback : RoastRepository.RoastRepositoryCallback {

    override fun onRoastLoaded(raw: DeviceRawInfo) {
        ConnectedDeviceViewModel.INITIAL_STATE
        Gson().toJson(raw)
    }

    override fun onHttpError(errorCode: Int) {
        ConnectedDeviceViewModel.INITIAL_STATE
    }

    override fun onApiError(errorCode: Int) {
        ConnectedDeviceViewModel.INITIAL_STATE
    }
}
