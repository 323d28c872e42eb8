/*
 * Fills the Room database with share profiles fetched from the network, for a Paging source that
 * reads LocalShareProfileEntity rows. Each load requests a page of 20 and, in one transaction,
 * stores the converted profiles, one key row under the table key holding previous and next page
 * numbers, and a record with the reported total. APPEND reads that key row to pick its page, while
 * REFRESH clears profiles and keys and restarts at page 0. A flag in Common, set by each refresh,
 * decides whether initialize skips the first refresh.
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
import com.norlabex.mars.beans.roast.GetByPaging
import com.norlabex.mars.persistence.db.AppDatabase
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity
import converter.JsonConverterFactory
import app.api.model.ShareProfileList
import network.ProfileApi
import network.RequestInterceptor
import okhttp3.OkHttpClient
import com.norlabex.mars.persistence.entity.RecordQuantity
import com.norlabex.mars.persistence.entity.RecommendConditionEntity
import retrofit2.Retrofit

@ExperimentalPagingApi
class ShareProfileRemoteMediator(private val skipInitialRefresh: Boolean = false) :
    RemoteMediator<Int, LocalShareProfileEntity>() {
    /**
     * Built once per mediator in init, with the request interceptor and the JSON converter against
     * Common.BASE_URL.
     */
    val api: ProfileApi

    init {
        val interceptor = RequestInterceptor()
        val OK =
            OkHttpClient.Builder().addInterceptor(interceptor).build()
        api = Retrofit.Builder().apply {
            baseUrl(Common.BASE_URL)
            client(OK)
            addConverterFactory(JsonConverterFactory.create())
        }.build().create(ProfileApi::class.java)
    }

    private val database: AppDatabase = MarsApplication.instance.getDatabase()
    /**
     * One request object is reused for every load, so page and size are overwritten before each
     * call.
     */
    private val pagingRequest: GetByPaging = GetByPaging()
    private val tableKey = "share_profile"

    /**
     * Skips the initial refresh only when the flag set by an earlier refresh is true and
     * skipInitialRefresh is false; any other combination launches one.
     */
    override suspend fun initialize(): InitializeAction {

        return if ((Common.apiFirstCall[Common.Api.shareProfile] == true) && skipInitialRefresh == false)
            InitializeAction.SKIP_INITIAL_REFRESH else InitializeAction.LAUNCH_INITIAL_REFRESH
    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, LocalShareProfileEntity>,
    ): MediatorResult {
        val page: Int
        // Remote keys are stored once per table, not per item
        var remoteKeys: RecommendConditionEntity? = null
        page = when (loadType) {
            // Pages only grow forward, so prepend always reports its end.
            LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)

            LoadType.REFRESH -> {
                remoteKeys = null
                state.anchorPosition?.let { position ->
                    state.closestItemToPosition(position)
                    remoteKeys = database.pushMessageDao
                        .findByTableName(tableKey)
                }
                // A refresh clears the stored rows and prepend loads nothing, so it always starts
                // at page 0.
                0
            }
            LoadType.APPEND -> {
                remoteKeys = null
                remoteKeys = state.lastItemOrNull()?.let { repo ->
                    database.pushMessageDao.findByTableName(tableKey)
                }
                // With no loaded items the key row is not read, so this reports paging as
                // unfinished; a stored row whose nextKey is null reports the end.
                remoteKeys?.nextKey ?: return MediatorResult.Success(endOfPaginationReached = remoteKeys != null)
            }
        }
        try {
            pagingRequest.page = page
            pagingRequest.size = 20
            Gson().toJson(pagingRequest)
            val response = api.fetchProfiles(pagingRequest)
            val shareProfilesList = response.getBody("profiles", ShareProfileList::class.java)
            // A short page does not end paging here; it leaves nextKey null, which ends paging on
            // the next append.
            val endOfPaginationReached = shareProfilesList?.content == null
            shareProfilesList?.content?.size
            Gson().toJson(shareProfilesList?.content?.firstOrNull())
            if (shareProfilesList?.content != null) {

                database.withTransaction {
                    // Clearing old profiles and keys in the same transaction as the inserts means
                    // the database never shows old and new pages mixed.
                    if (loadType == LoadType.REFRESH) {
                        database.remoteKeysDao.deleteAll()
                        database.pushMessageDao.run {
                            deleteByTableName(tableKey)
                        }
                        Common.apiFirstCall[Common.Api.shareProfile] = true
                    }
                    val prevKey = if (page == 0) null else page - 1
                    // For example, page 2 returning 20 items gives prevKey 1 and nextKey 3, while
                    // returning 7 items gives nextKey null.
                    val nextKey = if (shareProfilesList.content!!.size < 20) null
                    else page + 1

                    val keys = RecommendConditionEntity(
                        tableKey,
                        prevKey,
                        nextKey,
                    )
                    shareProfilesList?.content?.forEach { entity ->
                        database.remoteKeysDao.insert(AppHelpers.toShareEntity(entity))
                    }
                    database.pushMessageDao.insertSuspend(keys)
                    // A null total throws here, which rolls back the whole transaction and returns
                    // an Error.
                    shareProfilesList?.let { list ->
                        val quantity = RecordQuantity(
                            tableKey,
                            list.total!!,
                            0,
                            list.total
                        )
                        database.memberBenefitsDao.insert(quantity)
                    }


                }
            }
            return MediatorResult.Success(endOfPaginationReached = endOfPaginationReached)

        } catch (e: Exception) {
            e.message
            // Network, parsing and database failures all end up as an Error result for Paging to
            // report.
            return MediatorResult.Error(e)
        }
    }
}
