package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ShareResponse
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.searchhistory.FilterFunction
import datasource.DataRepository
import entities.RecordQuantity
import session.SessionManager

class MineProfilesViewModel(
    deviceModel: DeviceModel,
    application: Application,
    dataSource: DataRepository
) : BaseViewModel(
    application,
    dataSource
) {
    /**
     * Each device model gets its own count key: R2 has its own key, and every other model shares
     * the r1 key.
     */
    val profileKey = if (deviceModel == DeviceModel.R2) "mine_profiles_r2" else "mine_profiles_r1"
    val profileResult: MutableLiveData<Event<ShareResponse>> = MutableLiveData()
    /**
     * Runs in declaration order, after profileKey is set and before recordCount is read.
     */
    init{dataSource.getSearchHistory(FilterFunction.Mine)}
    val recordCount: LiveData<RecordQuantity?> = dataSource.database.recordQuantityDao().getRecordQuantity(profileKey)

    /**
     * Maximum profile count by role: LV0 allows none, LV1 20, LV2 30, LV3 50, and any other group
     * value gets 100.
     */
    fun getProfileLimit(): Int {
        return when (SessionManager.getInstance().getGroups()) {
            Groups.ROLE_LV0 -> 0
            Groups.ROLE_LV1 -> 20
            Groups.ROLE_LV2 -> 30
            Groups.ROLE_LV3 -> 50
            else -> 100
        }
    }

    class MineProfilesFactory(private val deviceModel: DeviceModel, application: Application?) : BaseViewModel.BaseFactory(
        application
    ) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MineProfilesViewModel(
                deviceModel,
                application,
                repository
            ) as T
        }
    }
}
