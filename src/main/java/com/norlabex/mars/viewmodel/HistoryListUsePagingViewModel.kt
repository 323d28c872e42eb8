/*
 * Tracks how many roast records count against the current user's group limit and, once per
 * process, pulls the user's results from the server. limitInfo is a MediatorLiveData fed by four
 * sources: the cached "user_results" counts, the not-uploaded and no-user record sizes, and the
 * user. Each source stores its value in a field and reruns refreshLimitInfo, which also updates
 * limitReached. Those sources are only observed while limitInfo has an active observer.
 * getUserResultFromServer writes the server counts back through cacheUserCounts, so they return
 * through the first source, and hands mapped records to a sync runnable before posting
 * resultState.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.camera.camera2.interop.RecordViewModelRunnable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.room.RecordSyncRunnable
import api.ShareResponse
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.persistence.entity.FilterCondition
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.repository.callback.RoastRepository
import com.sandbox.smart.cn.R
import app.api.handlers.DataRepository
import com.norlabex.mars.persistence.entity.RecordQuantity
import com.norlabex.mars.persistence.entity.RoastRecord
import dto.ResultPage
import app.api.model.ResultPayload as RoastResult
import java.util.Date
import java.util.Objects
import java.util.stream.Collectors

class HistoryListUsePagingViewModel(application: Application, repository: DataRepository) : BaseViewModel(application, repository) {
    /**
     * These three counts start at 0 and are filled by the mediator sources in init, so limit text
     * computed before a source emits treats that count as zero.
     */
    var userTotal: Int = 0
    var noUploadedSize: Int = 0
    var noUserSize: Int = 0
    /**
     * Mirrors userLiveData through the mediator; null selects the guest branch of refreshLimitInfo
     * and the 20-record limit.
     */
    var user: UserEntity? = null
    val userLiveData: LiveData<UserEntity> = Repositories.getUser()

    companion object {
        // Signed-in users count their server results, guests count the records not yet uploaded.
        @JvmStatic
        fun refreshLimitInfo(model: HistoryListUsePagingViewModel) {
            // Example: a ROLE_LV2 user with userTotal 25 and noUserSize 8 sums to 33, which is at
            // least 30, so the shown count is clamped to 30 and limitReached becomes true.
            var limitSize = 0
            if (model.user == null) {
                limitSize += model.noUploadedSize + model.noUserSize
            } else {
                limitSize += model.userTotal + model.noUserSize
            }

            if (limitSize >= model.limitSize) {
                limitSize = model.limitSize
                // postValue lets this run off the main thread, as it does from the executor-driven
                // sources.
                model.limitReached.postValue(true)
            } else {
                model.limitReached.postValue(false)
            }

            val infoString =
                    String.format("%s: %d", (model.getApplication<Application>() as MarsApplication).resources.getString(R.string.limit_info), limitSize)
            model.limitInfo.postValue(infoString)
        }

        @JvmStatic
        fun cacheUserCounts(model: HistoryListUsePagingViewModel, result: ResultPage) {
            val userTotalSize = result.userTotalSize
            val userLimitSize = result.userLimitSize
            val total = result.total
            // Counts are cached only when all three are present; otherwise the previously stored
            // "user_results" row stays in effect.
            if (userTotalSize != null && userLimitSize != null && total != null) {
                // The key matches the one read in init, so storing this row feeds back through
                // countsLiveData into userTotal and a fresh limit calculation.
                val record = RecordQuantity("user_results", userTotalSize, userLimitSize, total)
                (model.getApplication<Application>() as MarsApplication).brIdMap.executor.execute(RecordViewModelRunnable(6, model, record))
            }
        }
    }

    val limitInfo: MediatorLiveData<String> = MediatorLiveData()
    val limitReached: MutableLiveData<Boolean> = MutableLiveData(false)
    val hasUser: LiveData<Boolean> =
            userLiveData.map(Objects::nonNull)
    val pageLimit = MutableLiveData<Int>()
    var stringList: List<String>? = null
    var filterCondition: FilterCondition? = null
    /**
     * switchMap drops the LiveData produced for the previous user, so only the latest user's list
     * reaches observers.
     */
    val pagedResults: LiveData<List<RoastRecord>> =
            userLiveData.switchMap { user: UserEntity? -> GroupRecordMapper(0, this).apply(user) as LiveData<List<RoastRecord>>? }
    val resultState = MutableLiveData<Event<ShareResponse>>()
    /**
     * Cloud ids of the records the last search matched (set by HistoryQueryCallback); null until a
     * search has run.
     */
    var cloudIds: List<String>? = null
    /**
     * True for the groups that may search and compare records: ADMIN and ROLE_LV3 to ROLE_VIP3,
     * the same rule as the profile library; false without a user.
     */
    val vipStatus: LiveData<Boolean> = userLiveData.map { user: UserEntity? ->
        val group = user?.groups
        group != null && (group == Groups.ROLE_ADMIN || group in Groups.ROLE_LV3..Groups.ROLE_VIP3)
    }
    /** Progress text of a running request; nothing posts to it yet. */
    val progressMessage = MutableLiveData<String>()

    init {
        val countsLiveData = Repositories.instance.record.getRecordLiveData("user_results");
        val noUploadedSizeLiveData = Repositories.instance.recordSize.noUploadedRecordSize
        val noUserSizeLiveData = Repositories.instance.recordSize.noUserRecordSize

        // Null counts are ignored, which keeps the last known value instead of resetting it to
        // zero.
        limitInfo.addSource(countsLiveData,
                { recordQuantity: RecordQuantity? ->
                    if (recordQuantity != null) {
                        userTotal = recordQuantity.userTotalSize
                        refreshLimitInfo(this@HistoryListUsePagingViewModel)
                    }
                })

        limitInfo.addSource(noUploadedSizeLiveData,
                { page: Int? ->
                    if (page != null) {
                        noUploadedSize = page
                        refreshLimitInfo(this)
                    }
                })

        limitInfo.addSource(noUserSizeLiveData,
                { page: Int? ->
                    if (page != null) {
                        this.noUserSize = page
                        refreshLimitInfo(this)
                    }
                })

        // Unlike the count sources, a null user is passed through, because null is what switches
        // refreshLimitInfo to the guest sum.
        limitInfo.addSource(userLiveData,
                { user: UserEntity? ->
                    this.user = user;
                    refreshLimitInfo(this)
                })
    }

    fun getUserResultFromServer(user: UserEntity) {
        // Once a previous call has succeeded, no request is sent; the same success state is posted
        // so observers react exactly as after a fetch.
        if (Common.apiFirstCall[Common.Api.userResult] == true) {
            resultState.postValue(Event(ShareResponse("GET", 1, null, null)))
            return
        }

        val profilePaging = FilterCondition(FilterFunction.History, null, null,
                0, 550, null, null, null, null, null, null).toPaging()
        Gson().toJson(profilePaging)
        RoastRepository.searchByPaging(profilePaging, object : RoastRepository.Callback {
            override fun onResult(result: ResultPage) {
                cacheUserCounts(this@HistoryListUsePagingViewModel, result)
                // Null content yields a null list, which is still handed to the sync runnable;
                // Collectors.toList keeps the server's order despite the parallel stream.
                val localRecords: List<RoastRecord>? = result.content?.parallelStream()
                        ?.map { entry: RoastResult ->
                            val current = Date()
                            val finishTime: Long = entry.roastData.endTime
                            RoastRecord(
                                    null,
                                    Date(finishTime),
                                    true,
                                    current,
                                    user?.email,
                                    entry.profile.supportModel,
                                    entry.resultId,
                                    entry.structType.name,
                                    entry.structVersion,
                                    entry.revision,
                                    entry.createDate,
                                    entry.updateDate,
                                    entry.device?.macAddress,
                                    entry.device?.firmware,
                                    entry.app?.platformVersion,
                                    entry.app?.applicationVersion,
                                    entry.profile,
                                    entry.roastData,
                                    entry.usersData,
                                    entry.profile.profileRole,
                            ).apply {
                                // Server entries may lack dates; filling them keeps every mapped
                                // record's dates non-null.
                                if (createDate == null) {
                                    createDate = current
                                }
                                if (updateDate == null) {
                                    updateDate = current
                                }
                            }
                        }
                        ?.collect(Collectors.toList())
                executors.executor.execute(RecordSyncRunnable(this@HistoryListUsePagingViewModel, user, 2, localRecords))
                (Common.apiFirstCall as HashMap<Common.Api, Boolean>)[Common.Api.userResult] = true
                resultState.postValue(Event(ShareResponse("GET", 1, null, null)))
            }

            override fun onFailure(message: String) {
                // Failure posts status -1 against 1 for success, and nothing is cached or synced.
                resultState.postValue(Event(ShareResponse("GET", -1, null, null)))
            }
        })
    }

    val limitSize: Int
        get() {
            // Example: ROLE_LV3 gives 50, a null user or ROLE_LV0 gives 20, and any group not
            // listed, including admins, gets 100.
            val limit = when (user?.groups) {
                null,
                Groups.ROLE_LV0,
                Groups.ROLE_LV1 -> 20
                Groups.ROLE_LV2 -> 30
                Groups.ROLE_LV3 -> 50
                else -> 100
            }
            return limit
        }

    class ViewModelFactory(application: Application) : BaseViewModel.BaseFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Like the deep-link factory, modelClass is ignored and this view model is always
            // returned.
            return HistoryListUsePagingViewModel(application, repository) as T
        }
    }
}
