package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import api.ResponseEvent
import api.ShareResponse
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity
import com.norlabex.mars.persistence.entity.UserEntity
import app.api.handlers.ApiManager
import app.api.handlers.DataRepository
import app.api.handlers.ShareProfileCallback
import com.norlabex.mars.datasource.ShareProfileRemoteMediator
import kotlinx.coroutines.flow.Flow
import com.norlabex.mars.persistence.entity.RecordQuantity

class ShareViewModel(application: Application, dataSource: DataRepository) :
    BaseViewModel(application, dataSource) {
    /*
     * Results of share operations.
     */
    val operationResult = MutableLiveData<Event<ShareResponse>>()
    val user: LiveData<UserEntity>
    fun syncLocalProfile(localProfile: LocalShareProfileEntity) {
        val holder = (getApplication<Application>() as MarsApplication).brIdMap
        val definition = (getApplication<Application>() as MarsApplication).repository
        // The write goes to the serial executor so it runs in order with other queued work.
        holder.serialExecutor.execute(androidx.camera.core.imagecapture.PayloadTaskRunnable(7, definition, localProfile))
    }

    /*
     * Quantity records of shared profiles and shared results from local database.
     */
    val shareProfiles: LiveData<RecordQuantity>
    val shareResults: LiveData<RecordQuantity>

    val saveResult = MutableLiveData<Event<ResponseEvent>>()

    /**
     * Whether a request is running.
     */
    val isLoading = MutableLiveData<Boolean>()

    init {
        val database = dataSource.database
        database.searchHistoryDao.getAll()
        database.remoteKeysDao.loadByDeviceModel(DeviceModel.R1.name)
        user = repository.user
        shareResults = database.getMemberBenefitsDao().observeByTableName("share_result")
        shareProfiles = database.getMemberBenefitsDao().observeByTableName("share_profile")
    }

    /**
     * The shared profiles of the R1 model, paged from the local table that
     * ShareProfileRemoteMediator fills from the cloud; forceRefresh reloads from the first page
     * even when the table was filled before.
     */
    fun getShareProfiles(forceRefresh: Boolean): Flow<PagingData<LocalShareProfileEntity>> {
        val database = repository.database
        return Pager(
            config = PagingConfig(20),
            remoteMediator = ShareProfileRemoteMediator(forceRefresh),
            pagingSourceFactory = { database.remoteKeysDao.loadByDeviceModel(DeviceModel.R1.name) }
        ).flow
    }

    /**
     * Adds the profile shared under code to the inbox; the outcome arrives in saveResult as an
     * "ADD" event (AddProfileCallback), and a received profile is stored locally.
     */
    fun addShareProfile(code: String) {
        ApiManager.getInstance().service.addShareProfile(code)
            .enqueue(ShareProfileCallback(AddProfileCallback(this)))
    }

    class ShareViewModelFactory(application: Application) : BaseFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The requested class is ignored and a ShareViewModel is always returned. The
            // unchecked cast fails where it is used if another type was asked for.
            return ShareViewModel(application, repository) as T
        }
    }

    companion object {
        /**
         * Limits by group are LV0 0, LV1 20, LV2 30, LV3 50, and 100 for any other group. A null
         * user gets 0, the same as LV0.
         */
        fun getShareLimit(user: UserEntity?): Int {
            return if (user != null) when (user.groups) {
                Groups.ROLE_LV0 -> 0
                Groups.ROLE_LV1 -> 20
                Groups.ROLE_LV2 -> 30
                Groups.ROLE_LV3 -> 50
                else -> 100
            } else 0
        }
    }
}
