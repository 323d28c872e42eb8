/*
 * Backs a paged profile list with a remote search API and a Room cache, one cache table per device
 * model. The init block opens the app database and builds a Retrofit client; each load then picks
 * the table from the request's model, works out the page to fetch, sends the shared request object
 * and writes the results in one transaction. Refresh clears the cached profiles and key row before
 * inserting. A stored key row (previous and next page) decides where later appends resume. The
 * same key row's next page ends paging once it is null.
 */
package com.norlabex.mars.datasource

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction

import com.google.android.play.core.assetpacks.AppHelpers
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.GetSearchByPaging
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.persistence.db.AppDatabase

import converter.JsonConverterFactory

import com.norlabex.mars.persistence.entity.LocalProfile
import com.norlabex.mars.persistence.entity.RecommendConditionEntity
import com.norlabex.mars.persistence.entity.RecordQuantity

import network.ProfileApi
import network.RequestInterceptor

import okhttp3.OkHttpClient

import app.api.model.ProfileListResponse

import retrofit2.Retrofit

/**
 * Paging's mediator that fills LocalProfile rows from the network; the request object passed in is
 * mutated on every load.
 */
@ExperimentalPagingApi
class MineProfileRemoteMediator(
    private val getProfileList: GetSearchByPaging,
    refresh: Boolean
) : RemoteMediator<Int, LocalProfile>() {

    private val api: ProfileApi
    private val database: AppDatabase

    init {
        database = MarsApplication.instance.database
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(RequestInterceptor())
            .build()
        // Requests go through RequestInterceptor and are parsed by JsonConverterFactory against
        // Common.baseUrl.
        api = Retrofit.Builder().also { builder ->
            builder.baseUrl(Common.baseUrl)
            builder.client(okHttpClient)
            builder.addConverterFactory(JsonConverterFactory.create())
        }.build().create(ProfileApi::class.java)
    }


    companion object {
        const val INITIAL_PAGE = 0
    }

    /**
     * Whatever the model, this returns LAUNCH_INITIAL_REFRESH, so Paging always runs a REFRESH
     * load before serving cached rows.
     */
    override suspend fun initialize(): InitializeAction {
        if (getProfileList.model == DeviceModel.R1) {
            Common.apiFirstCall[Common.Api.userProfileR1] ?: true
        } else if (getProfileList.model == DeviceModel.R2) {
            Common.apiFirstCall[Common.Api.userProfileR2] ?: true
        }
        Gson().toJson(getProfileList)
        return InitializeAction.LAUNCH_INITIAL_REFRESH
    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, LocalProfile>
    ): MediatorResult {
        val currentPage: Int
        // R2 maps to "mine_profiles_r2"; every other value, including null, falls back to
        // "mine_profiles_r1".
        val table = if (getProfileList.model != null) {
            getProfileList.model.let {
                if (it == DeviceModel.R2) "mine_profiles_r2" else "mine_profiles_r1"
            }
        } else {
            "mine_profiles_r1"
        }

        // Pages only grow forward from page 0, so there is never anything to prepend.
        if (loadType == LoadType.PREPEND) {
            return MediatorResult.Success(endOfPaginationReached = true)
        }

        if (loadType == LoadType.REFRESH) {
            val anchorPosition = state.anchorPosition
            val remoteKey = anchorPosition?.let {
                state.closestItemToPosition(it)
                database.pushMessageDao.findByTableName(table)
            }
            // A refresh replaces every cached row for this model, so loading always starts at
            // page 0, whatever key row is stored.
            currentPage = INITIAL_PAGE
        } else {
            // The key row is stored per table, not per item, so the last loaded item only gates
            // whether it is looked up at all.
            val remoteKey = state.pages
                .lastOrNull { it.data.isNotEmpty() }?.data
                ?.lastOrNull()
                ?.let { database.pushMessageDao.findByTableName(table) }
            // A missing key row leaves pagination open, while a stored row with a null next page
            // ends it.
            val nextPageKey = remoteKey?.nextKey
                ?: return MediatorResult.Success(endOfPaginationReached = remoteKey != null)

            currentPage = nextPageKey
        }

        return try {
            // The page number is written into the shared request before sending, so each call
            // carries the page just computed.
            getProfileList.page = (currentPage)
            val profileResponse = api.searchProfiles(getProfileList).getBody("profiles", ProfileListResponse::class.java)
            val profileList: List<Profile>? = profileResponse?.content

            // A missing body or content list ends pagination without touching the cache.
            if (profileResponse == null || profileList == null) {
                MediatorResult.Success(endOfPaginationReached = true)
            } else {
                database.withTransaction {
                    if (loadType == LoadType.REFRESH) {
                        // Only rows with role "User" for this model are removed before the fresh
                        // page is written.
                        database.shareProfileDao.deleteByRoleAndModel("User", getProfileList.model!!.name)
                        database.pushMessageDao.deleteByTableName(table)
                        if (getProfileList.model == DeviceModel.R1) {
                            Common.apiFirstCall.put(Common.Api.userProfileR1, true)
                        } else if (getProfileList.model == DeviceModel.R2) {
                            Common.apiFirstCall.put(Common.Api.userProfileR2, true)
                        }
                    }

                    // Page 0 returning 20 items with size 20 gives prev null and next 1. Page 3
                    // returning 12 gives prev 2 and next null, so the following append ends.
                    val prePage = if (currentPage == 0) null else currentPage - 1
                    val nexPage = if (profileList.size >= getProfileList.size) currentPage + 1 else null
                    val remoteKeys = RecommendConditionEntity(table, prePage, nexPage)
                    profileList.forEach {profile ->
                        database.shareProfileDao.insert(AppHelpers.toLocalProfile(profile, profile.profileRole))
                    }

                    database.pushMessageDao.insertSuspend(remoteKeys)
                    val total: Int? = profileResponse.total
                    val userSize: Int? = profileResponse.userTotalSize
                    val vipSize: Int? = profileResponse.userLimitSize
                    // Counts are stored only when all three totals came back.
                    if (total != null && userSize != null && vipSize != null) {
                        val entity = RecordQuantity(
                            table,
                            userSize,
                            vipSize,
                            total
                        ).also {
                            Gson().toJson(it)
                            database.memberBenefitsDao.insert(it)
                        }
                    }
                }
                // This stays false even when no next page exists; the null next key stops the
                // following append instead.
                MediatorResult.Success(endOfPaginationReached = false)
            }
        } catch (e: Exception) {
            // Any failure, including one inside the transaction (which Room rolls back), is
            // reported as an error so Paging can retry.
            MediatorResult.Error(e)
        }
    }
}
