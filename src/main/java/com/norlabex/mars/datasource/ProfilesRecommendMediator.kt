/*
 * Loads recommended coffee profiles from the network one page at a time and caches them in the
 * Room database for Paging 3. The mediator's role picks the endpoint, the key-table name and the
 * filter function used for saved search conditions. Each successful load writes the fetched
 * profiles, one page-key row for the role's table name, and the request's search condition inside
 * one transaction. APPEND reads the next page number back from that stored key row. REFRESH
 * restarts at page 0 after clearing the role's cached rows.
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
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.norlabex.mars.beans.roast.GetSearchByPaging
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.searchhistory.FilterFunction
import app.api.model.AdvanceProfileList
import converter.JsonConverterFactory
import network.ProfileApi
import network.RequestInterceptor
import okhttp3.OkHttpClient
import com.norlabex.mars.persistence.entity.LocalProfile
import com.norlabex.mars.persistence.entity.RecommendConditionEntity
import retrofit2.Retrofit

@OptIn(ExperimentalPagingApi::class)
class ProfilesRecommendMediator(
    private val getProfileRole:ProfileRole,
    val searchRequest: GetSearchByPaging
) : RemoteMediator<Int, LocalProfile>() {
    /**
     * Each mediator instance builds its own Retrofit client with the request interceptor attached.
     */
    private val api: ProfileApi = Retrofit.Builder()
        .baseUrl(Common.BASE_URL)
        .client(
            OkHttpClient.Builder()
                .addInterceptor(RequestInterceptor())
                .build()
        )
        .addConverterFactory(JsonConverterFactory.create())
        .build()
        .create(ProfileApi::class.java)
    val database = MarsApplication.instance.database
    /**
     * Serves as the key under which this role's page keys are stored and deleted, so the two roles
     * keep separate paging positions.
     */
    val tableName = if(getProfileRole== ProfileRole.Advance) "advance_profiles"
    else "contest_profiles"
    val filterFunction=if(getProfileRole== ProfileRole.Advance) FilterFunction.Advance
    else FilterFunction.Contest

    companion object{
        const val START_PAGE=0
        private val TAG = ProfilesRecommendMediator::class.simpleName
    }
    override suspend fun load(loadType: LoadType, state: PagingState<Int, LocalProfile>) : MediatorResult {
        val pageNum= when (loadType){
            LoadType.APPEND -> {
                // Only checks whether anything is loaded yet; the key row is looked up per table,
                // not per item.
                val lastItem = state.pages.lastOrNull { it.data.isNotEmpty() }?.data?.lastOrNull()
                val nextKeys = if (lastItem == null) {
                    null
                }
                else{
                    database.pushMessageDao.findByTableName(tableName)
                }
                // With no items loaded, nextKeys is null and this returns end reached as false. A
                // stored key with a null nextKey ends pagination. Otherwise its nextKey becomes
                // the page to fetch.
                nextKeys?.nextKey?:return MediatorResult.Success(
                    endOfPaginationReached = nextKeys != null)

            }
            LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
            LoadType.REFRESH -> {
                val remoteKeys = state.anchorPosition?.let {
                    state.closestItemToPosition(it)
                        database.pushMessageDao.findByTableName(tableName)
                }
                // Refresh clears this role's rows and prepend loads nothing, so it always starts
                // at page 0.
                START_PAGE
            }
        }
        return try {

            searchRequest.page = pageNum
            Gson().toJson(searchRequest)
            val httpResponse =if(getProfileRole== ProfileRole.Contest) api.getContestRecommend(searchRequest)
             else api.getAdvanceRecommend(searchRequest)

            val wholeResponseBean= httpResponse.getBody("recommend", AdvanceProfileList::class.java)
                val userProfiles = wholeResponseBean?.output?.content
                Gson().toJson(userProfiles)
            Gson().toJson(wholeResponseBean?.input)
            // A null content list writes nothing, and the load reports end of pagination.
            if(userProfiles!=null) database.withTransaction {
                // Deletion happens in the same transaction as the new inserts, so the cache is
                // never left empty between the two.
                if (loadType == LoadType.REFRESH) {
                    database.shareProfileDao.deleteByRole(getProfileRole.name)
                    database.pushMessageDao.deleteByTableName(tableName)
                }
                val prevKey=if (pageNum== START_PAGE) null else pageNum-1
                // A full page implies more may follow. With size 20 and page 2, 20 results give
                // next key 3 and prev key 1. Twelve results give a null next key, so the following
                // APPEND stops.
                val nextKey= if (userProfiles.size >= searchRequest.size)
                    pageNum+1
                else null


                val recommendConditionEntity= RecommendConditionEntity(tableName, prevKey, nextKey)
                    userProfiles.forEach {
                            // Each profile is converted with its own role, while refresh deletes
                            // by the mediator's role.
                            val localProfile= AppHelpers.toLocalProfile(it,it.profileRole)
                        database.shareProfileDao.insert(localProfile)
                    }

                database.pushMessageDao.insertSuspend(recommendConditionEntity)
                if(wholeResponseBean!=null){
                    Gson().toJson(wholeResponseBean.input?.toSearchHistoryBySearchFunction(filterFunction))
                    // Requests without a roast level filter are stored as covering all levels
                    if(wholeResponseBean.input?.expectedRoastLevelSetOfBeanShell==null)
                        wholeResponseBean.input?.expectedRoastLevelSetOfBeanShell=listOf(RoastDegree.Light,RoastDegree.Medium,RoastDegree.Dark)
                    val searchInput=wholeResponseBean.input?.toSearchHistoryBySearchFunction(filterFunction)
                    if(searchInput!=null) {
                        Gson().toJson(searchInput)
                        database.userDao.insertCondition(searchInput)
                    }

                }

            }
            // A non-null but short page still reports false here; the end is detected on the next
            // APPEND through its null key.
            MediatorResult.Success(endOfPaginationReached = userProfiles == null)
        } catch (exception: Exception) {
            // Network, parsing and database failures all surface to Paging as an error result for
            // this load.
            MediatorResult.Error(exception)
        }
    }
}
