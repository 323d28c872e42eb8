/*
 * Builds a Retrofit client for the CRM API, with CrmInterceptor on every request, and exposes it
 * under three names. Message lists come two ways. One is a paged Flow: a Pager reads the database
 * paging source while a CrmRemoteMediator fills it from the network. The other is a one-shot
 * request that reports through MessageListCallback. The callback interfaces extend
 * RepositoryErrorListener, and the code splits HTTP-level failures (onHttpError) from API-level
 * failures (onApiError).
 */
package com.norlabex.mars.repository.callback

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.auth.LocaleLanguageCode
import com.norlabex.mars.datasource.CrmRemoteMediator
import com.norlabex.mars.persistence.entity.PushMessage
import crm.ListReadEvent
import crm.ListReadRequest
import api.ApiResponse
import network.ApiCrmInterface
import network.CrmInterceptor
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object CrmRepository {
    /**
     * Built once, when the object is first touched, and shared by every caller.
     */
    val crmApi: ApiCrmInterface = Retrofit.Builder()
        .baseUrl(Common.baseUrl)
        .client(
            okhttp3.OkHttpClient.Builder().addInterceptor(
                CrmInterceptor()
            ).build()
        )
        .addConverterFactory(
            GsonConverterFactory.create()
        ).build().create(ApiCrmInterface::class.java)

    /** The same CRM client, under the names the message and coupon callers use. */
    val crmService: ApiCrmInterface = crmApi
    val service: ApiCrmInterface = crmApi

    /**
     * The getter reads MarsApplication.instance on each access, so the database is only needed
     * once a pager actually builds its paging source.
     */
    private val database get() = MarsApplication.instance.getDatabase()

    private val subscribeType = "subscribe"
    val messageType = "message"
    /**
     * Key under which the list payload sits in the response body.
     */
    val messagesKey = "messages"
    val applyResultKey = "applyResult"

    /** The resultBody key a push token registration comes back under. */
    const val CrmCallback = "pushToken"

    /**
     * Pages of 10 rows, at most 50 kept in memory, and no placeholders; null goes where the guest
     * variant passes its access token.
     */
    fun getUserPushMessageList(languageCode: String, forceRefresh: Boolean): Flow<PagingData<PushMessage>> {
        return Pager(
            config = PagingConfig(
                pageSize = 10,
                enablePlaceholders = false,
                initialLoadSize = 10,
                maxSize = 50
            ),
            remoteMediator = CrmRemoteMediator(
                languageCode,
                null,
                forceRefresh,
                CrmRemoteMediator.CrmApi.USER_PUSH_MESSAGE_LIST
            ),
            pagingSourceFactory = {
                database.recommendConditionDao.pagingSource()
            }
        ).flow
    }

    fun getGuestPushMessageList(
        languageCode: String,
        accessToken: String,
        forceRefresh: Boolean
    ): Flow<PagingData<PushMessage>> {
        // The same setup as the user list, except that placeholders are enabled and the caller's
        // accessToken reaches the mediator.
        return Pager(
            config = PagingConfig(
                pageSize = 10,
                enablePlaceholders = true,
                initialLoadSize = 10,
                maxSize = 50
            ),
            remoteMediator = CrmRemoteMediator(
                languageCode,
                accessToken,
                forceRefresh,
                CrmRemoteMediator.CrmApi.GUEST_PUSH_MESSAGE_LIST
            ),
            pagingSourceFactory = {
                database.recommendConditionDao.pagingSource()
            }
        ).flow
    }

    @JvmStatic
    fun loadLocalizedMessages(lang_code: String, callback: MessageListCallback) {
        // The raw language string becomes a LocaleLanguageCode before it is sent.
        val listReadRequest = ListReadRequest(
            LocaleLanguageCode.fromString(lang_code)
        )
        Gson().toJson(listReadRequest)
        val listCall = crmApi.listRead(listReadRequest)
        // If listRead returns null, nothing is enqueued and no callback method ever fires.
        listCall?.enqueue(object : Callback<ApiResponse> {
            // A transport failure has no HTTP status, so -1 stands in as the code.
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) =
                callback.onHttpError(-1)

            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                if (response.isSuccessful) {
                    val result = response.body()
                    Gson().toJson(result)
                    // Only status 1 counts as success; a null body falls through to the error
                    // branch.
                    if (result?.status == 1) {
                        val listData = result.getBody(
                            messagesKey,
                            ListReadEvent::class.java
                        )
                        // A non-null list always reaches onMessageList, whether or not total
                        // parses. A missing list gives onApiError(-2).
                        listData?.let {
                            listData.total?.toInt()?.let {
                                callback.onMessageList(listData)
                            } ?: callback.onMessageList(listData)
                        } ?: callback.onApiError(-2)
                    } else {
                        // Reports only the first entry's code, or -1 when the list is absent or
                        // empty.
                        val errorCode = result?.errorList?.firstOrNull()?.errorCode?.toInt() ?: -1
                        callback.onApiError(errorCode)
                    }
                } else callback.onHttpError(response.code())
            }
        })
    }

    /**
     * Result contracts for callers; errors arrive through the inherited RepositoryErrorListener
     * methods.
     */
    interface SuccessCallback : RepositoryErrorListener {
        fun onSuccess()
    }

    interface PushMessageCallback : RepositoryErrorListener {
        fun onPushMessage(pushMessage: PushMessage?)
    }

    interface MessageListCallback : RepositoryErrorListener {
        fun onMessageList(listReadEvent: ListReadEvent)
    }

    interface UuidCallback : RepositoryErrorListener {
        fun onUuid(uuid: UUID)
    }
}
