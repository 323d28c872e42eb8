package com.norlabex.mars.repository.callback

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.filter
import api.ApiResponse
import converter.JsonConverterFactory
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.roast.GetByPaging
import com.norlabex.mars.beans.roast.GetSearchByPaging
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.datasource.OfficialProfilesRemoteMediator
import com.norlabex.mars.datasource.ProfilesRecommendMediator
import com.norlabex.mars.datasource.ShareResultRemoteMediator
import com.norlabex.mars.persistence.entity.LocalProfile
import com.norlabex.mars.persistence.entity.RoastRecord
import com.norlabex.mars.persistence.entity.ShareResultEntity
import dto.ResultPage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import network.RequestInterceptor
import okhttp3.OkHttpClient
import record.ClearRecord
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import roasterinfo.DeviceRawInfo

/**
 * Roast results and roasters: the paged history lists (local records, official and recommended
 * profiles through their remote mediators, results shared with the user), the result search on
 * the server, and the roaster and cleaning uploads.
 */
object RoastRepository {

    /** The resultBody key a roaster's record comes back under. */
    const val ROAST_KEY = "roast"

    private const val RESULTS_KEY = "results"

    private const val PAGE_SIZE = 20

    /** The role whose records the history list shows last (set by the list's tabs). */
    var role: ProfileRole? = null
        private set

    @JvmField
    val api: RoastService = Retrofit.Builder()
        .baseUrl(Common.baseUrl)
        .client(OkHttpClient.Builder().addInterceptor(RequestInterceptor()).build())
        .addConverterFactory(JsonConverterFactory.create())
        .build()
        .create(RoastService::class.java)

    private val database get() = MarsApplication.instance.getDatabase()

    interface RoastService {
        /** Stores a roaster's cleaning record; replies with the roaster's record under "roast". */
        @POST("api/devices/clear-record")
        fun uploadClearRecord(@Body record: ClearRecord): Call<ApiResponse>

        /** Registers the connected roaster; replies with its record under "roast". */
        @POST("api/devices")
        fun uploadDevice(@Body device: Any): Call<ApiResponse>

        /** One page of the user's results matching the search; replies with "results". */
        @POST("api/results/query")
        fun searchResults(@Body request: GetSearchByPaging): Call<ApiResponse>

        /** One page of the results shared with the user; replies with "shareResults". */
        @POST("api/results/share/list")
        suspend fun fetchShareResults(@Body request: GetByPaging): ApiResponse
    }

    fun setRole(role: ProfileRole) {
        this.role = role
    }

    @JvmStatic
    fun uploadDevice(device: Any, callback: RoastRepositoryCallback) {
        api.uploadDevice(device).enqueue(RoastResponseCallback(callback))
    }

    /** Searches the user's results on the server; the page goes to callback. */
    fun searchByPaging(request: GetSearchByPaging, callback: Callback) {
        api.searchResults(request).enqueue(object : retrofit2.Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                val body = response.body()
                val page = if (response.isSuccessful && body?.status == 1) body.getBody(RESULTS_KEY, ResultPage::class.java) else null
                if (page != null) callback.onResult(page)
                else callback.onFailure(body?.errorList?.firstOrNull()?.errorCode?.toString() ?: response.code().toString())
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) = callback.onFailure(t.message ?: "")
        })
    }

    /** The same search for a QueryCallback (the history list's filter search). */
    fun searchByPaging(request: GetSearchByPaging, callback: QueryCallback) =
        searchByPaging(request, object : Callback {
            override fun onResult(result: ResultPage) = callback.onSuccess(result)

            override fun onFailure(message: String) = callback.onFailure(message)
        })

    /** The records of the last search's cloud ids, without the ones deleted since (flagged not visible). */
    fun getHistoryByCloudIds(cloudIds: List<String>): Flow<PagingData<RoastRecord>> =
        Pager(PagingConfig(PAGE_SIZE)) { database.getLocalRecordDao().getByCloudIdsNonManual(cloudIds) }.flow
            .map { page -> page.filter { it.visible } }

    fun getAllHistory(): Flow<PagingData<RoastRecord>> =
        Pager(PagingConfig(PAGE_SIZE)) { database.getLocalRecordDao().getVisibleRecords() }.flow

    fun getHistoryByRole(role: ProfileRole): Flow<PagingData<RoastRecord>> =
        Pager(PagingConfig(PAGE_SIZE)) { database.getLocalRecordDao().getByRole(role) }.flow

    /** The results shared with the user, newest first: the local table, filled from the cloud by ShareResultRemoteMediator. */
    @OptIn(androidx.paging.ExperimentalPagingApi::class)
    fun getShareResults(forceRefresh: Boolean): Flow<PagingData<ShareResultEntity>> =
        Pager(
            config = PagingConfig(PAGE_SIZE),
            remoteMediator = ShareResultRemoteMediator(forceRefresh),
            pagingSourceFactory = { database.getSearchHistoryDao().getRecent() }
        ).flow

    fun getAdvanceProfiles(request: GetSearchByPaging, skipRefresh: Boolean): Flow<PagingData<LocalProfile>> =
        officialProfiles(ProfileRole.Advance, request, skipRefresh)

    fun getContestProfiles(request: GetSearchByPaging, skipRefresh: Boolean): Flow<PagingData<LocalProfile>> =
        officialProfiles(ProfileRole.Contest, request, skipRefresh)

    fun getAdvanceRecommendProfiles(request: GetSearchByPaging): Flow<PagingData<LocalProfile>> =
        recommendProfiles(ProfileRole.Advance, request)

    fun getContestRecommendProfiles(request: GetSearchByPaging): Flow<PagingData<LocalProfile>> =
        recommendProfiles(ProfileRole.Contest, request)

    @OptIn(androidx.paging.ExperimentalPagingApi::class)
    private fun officialProfiles(role: ProfileRole, request: GetSearchByPaging, skipRefresh: Boolean) =
        Pager(
            config = PagingConfig(request.size),
            remoteMediator = OfficialProfilesRemoteMediator(role, request, skipRefresh),
            pagingSourceFactory = { localProfiles(role, request) }
        ).flow

    @OptIn(androidx.paging.ExperimentalPagingApi::class)
    private fun recommendProfiles(role: ProfileRole, request: GetSearchByPaging) =
        Pager(
            config = PagingConfig(request.size),
            remoteMediator = ProfilesRecommendMediator(role, request),
            pagingSourceFactory = { localProfiles(role, request) }
        ).flow

    /** The stored profiles of a role within the search's bean weight range. */
    private fun localProfiles(role: ProfileRole, request: GetSearchByPaging) =
        database.getShareProfileDao().profilesInWeightRange(
            role.name,
            request.lowOfRawBeanWeight ?: 0,
            request.upperOfRawBeanWeight ?: Int.MAX_VALUE
        )

    interface RoastRepositoryCallback : RepositoryErrorListener {
        fun onRoastLoaded(info: DeviceRawInfo)
    }

    interface Callback {
        fun onResult(result: ResultPage)

        fun onFailure(message: String)
    }

    interface QueryCallback {
        fun onSuccess(`object`: ResultPage)

        fun onFailure(detail: String)
    }
}
