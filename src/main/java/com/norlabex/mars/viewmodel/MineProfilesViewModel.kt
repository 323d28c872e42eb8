/*
 * Backs the list of the user's own profiles for one device model. searchProfiles pages server data
 * through a remote mediator into the local profile table and reads it back filtered by role,
 * weight range and model. recordCount watches a row keyed by profileKey, the same string under
 * which saves and deletes are reported. The delete and share callbacks publish their outcomes
 * through profileResult.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.filter
import api.ShareResponse
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.GetSearchByPaging
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.datasource.MineProfileRemoteMediator
import com.norlabex.mars.persistence.entity.LocalProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import com.norlabex.mars.beans.searchhistory.FilterFunction
import app.api.handlers.DataRepository
import com.norlabex.mars.persistence.entity.RecordQuantity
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
     * R2 maps to "mine_profiles_r2" and every other model to "mine_profiles_r1"; ViewModelTask
     * builds the same strings when saving, so they must stay in step.
     */
    val profileKey = if (deviceModel == DeviceModel.R2) "mine_profiles_r2" else "mine_profiles_r1"
    val profileResult: MutableLiveData<Event<ShareResponse>> = MutableLiveData()
    init{dataSource.getSearchHistory(FilterFunction.Mine)}
    /**
     * Initialized after the init block above, since Kotlin runs property initializers and init
     * blocks in declaration order.
     */
    val recordCount: LiveData<RecordQuantity> = dataSource.database.memberBenefitsDao.observeByTableName(profileKey)

    /**
     * Maps the session's group to a count, e.g. ROLE_LV2 gives 30 and ROLE_LV0 gives 0; any group
     * outside the four listed gets 100.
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

    /**
     * The user's profiles of the request's model: the server's pages are stored by
     * MineProfileRemoteMediator and read back from the local table within the weight range.
     */
    @OptIn(ExperimentalPagingApi::class)
    fun searchProfiles(request: GetSearchByPaging): Flow<PagingData<LocalProfile>> {
        val dao = repository.database.shareProfileDao
        // The model filter runs on each loaded page after paging, so a page can hold fewer than
        // request.size items; a missing low or high weight widens that side to 0 or Int.MAX_VALUE.
        return Pager(
            config = PagingConfig(request.size),
            remoteMediator = MineProfileRemoteMediator(request, true),
            pagingSourceFactory = {
                dao.profilesInWeightRange(
                    ProfileRole.User.name,
                    request.lowOfRawBeanWeight ?: 0,
                    request.upperOfRawBeanWeight ?: Int.MAX_VALUE
                )
            }
        ).flow.map { page -> page.filter { it.supportModel == request.model } }
    }

    /** Deletes a profile kept only on this device by its row id, then updates the count. */
    fun deleteLocalProfile(profileId: Int) {
        // Runs on the calling thread, whereas the retry in ProfileDeleteCallback queues the same
        // task on the serial executor.
        DeleteRetryTask(this, profileId).run()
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
