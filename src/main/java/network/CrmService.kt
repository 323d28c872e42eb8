package network

import api.ApiResponse
import crm.PushMessageRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Paged push message lists for CrmRemoteMediator; replies carry "messages".
 */
interface CrmService {

    @POST("api/crm/messages/user/page")
    suspend fun getUserPushMessages(@Body request: PushMessageRequest): ApiResponse

    @POST("api/crm/messages/guest/page")
    suspend fun getGuestPushMessages(@Body request: PushMessageRequest): ApiResponse
}
