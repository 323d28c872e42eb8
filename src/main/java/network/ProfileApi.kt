package network

import api.ApiResponse
import com.norlabex.mars.beans.roast.GetByPaging
import com.norlabex.mars.beans.roast.GetSearchByPaging
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Paged profile lists for the remote mediators. Replies carry "profiles" (or "recommend").
 */
interface ProfileApi {

    @POST("api/profiles/search")
    suspend fun searchProfiles(@Body request: GetSearchByPaging): ApiResponse

    @POST("api/profiles/advance/search")
    suspend fun getAdvanceProfiles(@Body request: GetSearchByPaging): ApiResponse

    @POST("api/profiles/contest/search")
    suspend fun getContestProfiles(@Body request: GetSearchByPaging): ApiResponse

    @POST("api/profiles/advance/recommend")
    suspend fun getAdvanceRecommend(@Body request: GetSearchByPaging): ApiResponse

    @POST("api/profiles/contest/recommend")
    suspend fun getContestRecommend(@Body request: GetSearchByPaging): ApiResponse

    /** The profiles shared with the user (the share inbox). */
    @POST("api/profiles/share/list")
    suspend fun fetchProfiles(@Body request: GetByPaging): ApiResponse
}
