/*
 * Fills a Room-backed Paging list of push messages from a remote CRM endpoint, using the guest or
 * the user request as chosen by CrmApi. Paging calls initialize once, then calls load at each list
 * boundary. load turns the stored "pushMessage" key row into a page number and posts a request for
 * that page. It then stores the returned messages together with a new key row in one transaction.
 * A refresh clears the stored data first and starts at page 0, while prepend never fetches
 * anything.
 */
package com.norlabex.mars.datasource

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction
import crm.ListReadEvent as PushMessageList
import crm.PushMessageRequest
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.auth.LocaleLanguageCode
import com.norlabex.mars.beans.sandbox.Server
import com.norlabex.mars.persistence.entity.PushMessage
import api.ApiResponse
import network.AuthInterceptor
import network.CrmService
import okhttp3.OkHttpClient
import com.norlabex.mars.persistence.entity.RecommendConditionEntity
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@ExperimentalPagingApi
class CrmRemoteMediator(
    private val languageCode: String,
    private val accountToken: String?,
    private val forceRefresh: Boolean,
    private val apiType: CrmApi
) :
    RemoteMediator<Int, PushMessage>() {
    /**
     * Shared Room database taken from the application instance; both DAOs used below come from it.
     */
    private val database = MarsApplication.instance.database
    enum class CrmApi{
        GUEST_PUSH_MESSAGE_LIST,
        USER_PUSH_MESSAGE_LIST
    }

    override suspend fun initialize(): InitializeAction {
        Common.apiFlags[Common.Api.pushMessageInit].toString()
        // Skips the first refresh only when the pushMessageInit entry in Common.apiFlags is true
        // and forceRefresh is false; a missing entry is not equal to true, so the refresh runs.
        return if (Common.apiFlags[Common.Api.pushMessageInit] == true && !forceRefresh) {
            InitializeAction.SKIP_INITIAL_REFRESH
        } else {
            InitializeAction.LAUNCH_INITIAL_REFRESH
        }
    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, PushMessage>
    ): MediatorResult {

        // Resolves the page number to request; the prepend branch and the missing-key case return
        // early instead of producing a key.
        val loadKey = when (loadType) {
            LoadType.REFRESH -> {
                val closestItem =
                    state.anchorPosition?.let { state.closestItemToPosition(it) }
                val remoteKeys = if (closestItem?.messageId != null)
                    database.pushMessageDao.findByTableName("pushMessage")
                else null
                // A refresh clears the stored messages and prepend loads nothing, so it always
                // starts at page 0.
                0
            }
            LoadType.PREPEND -> {
                // Pages only grow at the end, so prepend reports at once that it has reached its
                // end.
                return MediatorResult.Success(true)
            }
            LoadType.APPEND -> {
                // The key row is looked up only when some loaded page has items, and the last such
                // page is the one used.
                val lastPages = state.pages
                    .lastOrNull { it.data.isNotEmpty() }
                val lastItem = lastPages?.data?.lastOrNull()
                val remoteKeys = if (lastItem != null) {
                    database.pushMessageDao.findByTableName("pushMessage")
                } else {
                    null
                }
                // With no key row this returns Success(false), so Paging may ask again; with a key
                // row whose nextKey is null it returns Success(true) and paging stops.
                remoteKeys?.nextKey ?: return MediatorResult.Success(remoteKeys != null)
            }
        }
        try {
            val response: ApiResponse = when (apiType) {
                CrmApi.GUEST_PUSH_MESSAGE_LIST -> {
                    // Guest requests carry the server chosen by Common.isStaging and the account
                    // token; user requests send null for both.
                    val server = if (Common.isStaging()) Server.staging else Server.api
                    val requestBody = PushMessageRequest(
                        LocaleLanguageCode.fromString(languageCode),
                        server,
                        accountToken,
                        loadKey
                    )
                    Gson().toJson(requestBody)
                    emptySet<String>()
                    // A new OkHttp client and Retrofit instance are built on every load, each with
                    // AuthInterceptor and the Gson converter over Common.baseUrl.
                    val client: OkHttpClient = OkHttpClient.Builder()
                        .addInterceptor(AuthInterceptor())
                        .build()
                    val retrofit: Retrofit = Retrofit.Builder()
                        .baseUrl(Common.baseUrl)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()

                    val crmService: CrmService = retrofit.create(CrmService::class.java)
                    crmService.getGuestPushMessages(requestBody)
                }
                CrmApi.USER_PUSH_MESSAGE_LIST -> {
                    val requestBody = PushMessageRequest(
                        LocaleLanguageCode.fromString(languageCode),
                        null,
                        null,
                        loadKey
                    )
                    Gson().toJson(requestBody)
                    emptySet<String>()
                    val client: OkHttpClient = OkHttpClient.Builder()
                        .addInterceptor(AuthInterceptor())
                        .build()
                    val retrofit: Retrofit = Retrofit.Builder()
                        .baseUrl(Common.baseUrl)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()

                    val crmService: CrmService = retrofit.create(CrmService::class.java)
                    crmService.getUserPushMessages(requestBody)
                }
            }

            // Reads the "messages" field as the list type; null or empty content ends pagination
            // without touching the database.
            val body = response.getBody("messages", PushMessageList::class.java)
            Gson().toJson(body)
            if (body?.content.isNullOrEmpty()) {
                return MediatorResult.Success(true)
            }
            // The clear, the inserts and the key write commit together, so an exception inside the
            // block leaves the earlier rows in place.
            database.withTransaction {
                // on refresh, clear the stored messages and their remote key
                if (loadType == LoadType.REFRESH) {
                    database.recommendConditionDao.deleteAll()
                    database.pushMessageDao.deleteByTableName("pushMessage")
                }
                // For loadKey 0, prevKey is null; for loadKey 3, prevKey is 2 and nextKey is 4.
                // Content is non-empty at this point, so nextKey is always loadKey + 1.
                val prevKey = if (loadKey == 0) null else loadKey - 1
                val nextKey = if (body?.content.isNullOrEmpty()) null else loadKey + 1
                val remoteKey = RecommendConditionEntity(
                    "pushMessage",
                    prevKey,
                    nextKey
                )
                // Messages are inserted one at a time through recommendConditionDao, and the key
                // row is written through pushMessageDao after them.
                body?.content?.forEach {
                    database.recommendConditionDao.insert(it)
                }
                database.pushMessageDao.insertSuspend(remoteKey)
            }
            // Always reports that more data remains, so paging ends only on an empty response or a
            // key row whose nextKey is null.
            return MediatorResult.Success(endOfPaginationReached = false)

        } catch (exception: Exception) {
            exception.message

            // Any exception from the request or the transaction becomes an Error result, which
            // Paging exposes as a load error state.
            return MediatorResult.Error(exception)
        }
    }
}
