/*
 * Loads profile pages for one role, Advance or Contest, from a Retrofit API into the local Room
 * database so that Paging can show them from there. initialize reads a shared per-API flag map to
 * choose whether the first load refreshes. load works out which page to fetch from a stored key
 * row named by the role's table. It calls the role's endpoint and writes the profiles and a new
 * key row in one transaction. After a successful write it sets the role's flag.
 */
package com.norlabex.mars.datasource

import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction
import app.api.model.ProfileListResponse
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.roast.GetSearchByPaging
import com.norlabex.mars.beans.roast.ProfileRole
import converter.JsonConverterFactory
import com.norlabex.mars.persistence.entity.LocalProfile
import com.norlabex.mars.persistence.entity.RecommendConditionEntity
import api.ApiResponse as Message
import network.ProfileApi
import network.RequestInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class OfficialProfilesRemoteMediator(private val getProfileRole: ProfileRole, private val searchByPaging: GetSearchByPaging, private val skipRefresh: Boolean): RemoteMediator<Int, LocalProfile>() {

    // Initialize search API

    private val api: ProfileApi = Retrofit.Builder()
        .baseUrl(Common.baseUrl)
        .client(OkHttpClient.Builder().addInterceptor(RequestInterceptor()).build())
        .addConverterFactory(JsonConverterFactory.create())
        .build()
        .create(ProfileApi::class.java)


    private val database = MarsApplication.instance.getDatabase()
    /**
     * Any role other than Advance shares the contest table name. This name is also the lookup key
     * for the stored key row.
     */
    private val tableName : String = if (getProfileRole == ProfileRole.Advance) "advance_profiles" else "contest_profiles"

    /**
     * The initial refresh is skipped only when the role's flag is true and skipRefresh is false. A
     * missing flag counts as false, and roles other than Advance and Contest always refresh.
     */
    override suspend fun initialize(): InitializeAction {
        val apiReachable: Boolean = when(getProfileRole){
            ProfileRole.Advance -> Common.apiFirstCall[Common.Api.advance]?: false
            ProfileRole.Contest -> Common.apiFirstCall[Common.Api.contest]?: false
            else -> false
        }

        return if (apiReachable && !skipRefresh) InitializeAction.SKIP_INITIAL_REFRESH else InitializeAction.LAUNCH_INITIAL_REFRESH
    }

    override suspend fun load(loadType: LoadType, state: PagingState<Int, LocalProfile>): MediatorResult {
        var startKey = 0
        var remoteKey: RecommendConditionEntity?


        startKey = when (loadType){
            LoadType.REFRESH -> {
                remoteKey =
                    state.anchorPosition?.let { position ->

                        state.closestItemToPosition(position)
                        database.getPushMessageDao().findByTableName(tableName)
                    }
                // Refresh clears the role's rows and prepend loads nothing, so it always starts
                // at page 0.
                0
            }

            LoadType.PREPEND -> {
                // Pages are only appended after a refresh, so prepend ends at once.
                return MediatorResult.Success(endOfPaginationReached = true)
            }

            LoadType.APPEND -> {
                // The key row is read only when some loaded page holds data. With no key row, the
                // load succeeds without ending pagination. With a key row whose next page is null,
                // pagination ends.
                remoteKey = if (state.pages.lastOrNull{ it.data.isNotEmpty() }?.data?.lastOrNull() != null)
                    database.getPushMessageDao().findByTableName(tableName)
                else null
                // If nextKey is null then the remote download is done
                remoteKey?.nextKey ?: return MediatorResult.Success(endOfPaginationReached = remoteKey != null)
            }
        }


        try {
            val response: Message = when(getProfileRole){
                // searchByPaging is changed in place, so its page field keeps startKey after the
                // call.
                ProfileRole.Contest -> api.getContestProfiles(searchByPaging.apply { page = startKey })
                else -> api.getAdvanceProfiles(searchByPaging.apply { page = startKey })

            }

            // Any status other than 1 ends pagination, and nothing is written.
            val isEndOfPagination = response.status != 1

            val resultPage = response.getBody("profiles", ProfileListResponse::class.java)

            if(!isEndOfPagination)
                database.withTransaction {
                    // Old rows are deleted in the same transaction as the new inserts, so readers
                    // never see an emptied table between the two steps.
                    if (loadType == LoadType.REFRESH) {
                        database.getShareProfileDao().deleteByRole(getProfileRole.name)
                        database.getPushMessageDao()
                            .deleteByTableName(tableName)
                    }

                    // With size 20, startKey 2 and 20 items, the row stores 1 and 3. With 15 items
                    // the next page is null, so the following append stops.
                    val nextKey = RecommendConditionEntity(
                        tableName,
                        if (startKey == 0) null else startKey - 1,
                        if (resultPage?.content != null && resultPage.content!!.size >= searchByPaging.size) startKey + 1 else null
                    )

                    resultPage?.content?.forEach {
                        database.getShareProfileDao()
                            .insert(AppHelpers.toLocalProfile(it, it.profileRole))
                    }

                    database.getPushMessageDao()
                        .insertSuspend(nextKey)


                    // Mark the first successful call for this role's API
                    with(Common.apiFirstCall as HashMap<Common.Api, Boolean>){
                        // A flag is only turned from false to true. An absent entry stays absent.
                        if(getProfileRole == ProfileRole.Advance){
                            if(get(Common.Api.advance) == false)
                                put(Common.Api.advance, true)
                        } else if(get(Common.Api.contest) == false)
                            put(Common.Api.contest, true)
                    }
                }


            return MediatorResult.Success(endOfPaginationReached = isEndOfPagination)

        } catch (exception: Exception) {
            // Any exception, including a failed write, becomes a Paging error. Room rolls the
            // transaction back, so no partial page is kept.
            return MediatorResult.Error(exception)
        }
    }
}
