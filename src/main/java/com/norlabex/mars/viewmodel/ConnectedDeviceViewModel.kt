/*
 * Keeps a DeviceRecord in step with the session's BLE device and device info, and uploads it
 * through RoastRepository once it has both a MAC and a model. It also relays the session's raw
 * info through statusLive. Because statusLive is a MediatorLiveData, its three sources are
 * observed only while statusLive has an active observer, so record updates and uploads happen only
 * then.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.clj.fastble.data.BleDevice
import com.norlabex.mars.Common
import com.norlabex.mars.beans.device.DeviceInfo
import com.norlabex.mars.repository.callback.RoastRepository
import app.api.handlers.DataRepository
import roasterinfo.DeviceRawInfo
import roasterinfo.DeviceRecord
import session.SessionManager

class ConnectedDeviceViewModel : BaseViewModel {

    val macAddressLive: MutableLiveData<String>
    val statusLive: MediatorLiveData<DeviceRawInfo>
    val connectedLive: MutableLiveData<Boolean>

    val device: DeviceRecord
    var pending = false

    constructor(application: Application, dataSource: DataRepository) : super(
        application,
        dataSource
    ) {
        macAddressLive = MutableLiveData()

        statusLive = MediatorLiveData()
        connectedLive = MutableLiveData()
        // The record starts with no MAC and no model, so uploadDevice returns early until both
        // sources have delivered a value.
        device = DeviceRecord(null, null)
        val bleDeviceLive = SessionManager.getInstance().bleDevice
        statusLive.addSource(bleDeviceLive) { bleDevice: BleDevice? ->
            device.setMacAddress(if (bleDevice != null) bleDevice.mac else null)
            // Either source can be the one that completes the record, so both call uploadDevice,
            // and each later change to either value triggers another upload.
            uploadDevice(this)
        }
        val deviceInfoLive = SessionManager.getInstance().deviceInfo
        statusLive.addSource(deviceInfoLive) { deviceInfo: DeviceInfo? ->
            device.setModel(if (deviceInfo != null) deviceInfo.model else null)
            uploadDevice(this)
        }
        val rawInfoLive = SessionManager.getInstance().rawInfo
        statusLive.addSource(rawInfoLive) { generalInfo: DeviceRawInfo? ->
            statusLive.postValue(generalInfo)
        }
    }

    class Factory(application: Application) : BaseViewModel.BaseViewModelFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The unchecked cast means this factory builds a ConnectedDeviceViewModel whatever
            // modelClass is requested.
            return ConnectedDeviceViewModel(application, repository) as T
        }
    }

    companion object {
        const val INITIAL_STATE = 0

        fun uploadDevice(vm: ConnectedDeviceViewModel) {
            // Upload is skipped while the deviceCleanValueFromServer flag is true; a missing entry
            // reads as null and does not block the upload.
            if (vm.device.getModel() == null || vm.device.getMacAddress() == null || Common.apiFlags[Common.Api.deviceCleanValueFromServer] == true) {
                return
            }
            RoastRepository.uploadDevice(vm.device, RoastRepositoryCallback())
        }
    }
}
