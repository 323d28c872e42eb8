/*
 * Keeps a Room copy of the cloud's list of results shared with the user, in step with paging.
 * Paging calls initialize once, then load for each refresh or append. A refresh fetches page 0
 * and, in one transaction, clears the stored rows and the "share_result" key row, sets the
 * first-call flag and writes the page. An append reads nextKey from the key row the previous load
 * wrote, so that row is what links one page to the next. Every load also rewrites the quantity row
 * from the answer's totals.
 */
package com.norlabex.mars.datasource

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction
import app.api.model.ShareResultList
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.roast.GetByPaging
import com.norlabex.mars.persistence.db.AppDatabase
import com.norlabex.mars.persistence.entity.RecommendConditionEntity
import com.norlabex.mars.persistence.entity.RecordQuantity
import com.norlabex.mars.persistence.entity.ShareResultEntity
import com.norlabex.mars.repository.callback.RoastRepository
import java.util.Date

/**
 * Fills local_share_result from the cloud's list of results shared with the user, 20 a page;
 * cloud_id holds the share's id (what deleteShare takes). The inbox count goes to the
 * "share_result" quantity row. forceRefresh reloads even when the table was filled before.
 */
@ExperimentalPagingApi
class ShareResultRemoteMediator(private val forceRefresh: Boolean = false) :
    RemoteMediator<Int, ShareResultEntity>() {

    private val database: AppDatabase = MarsApplication.instance.getDatabase()
    private val tableKey = "share_result"

    /**
     * Once a refresh has set the first-call flag, later pagers reuse the stored rows without
     * fetching again, unless forceRefresh is set.
     */
    override suspend fun initialize(): InitializeAction =
        if (Common.apiFirstCall[Common.Api.shareResult] == true && !forceRefresh)
            InitializeAction.SKIP_INITIAL_REFRESH else InitializeAction.LAUNCH_INITIAL_REFRESH

    override suspend fun load(loadType: LoadType, state: PagingState<Int, ShareResultEntity>): MediatorResult {
        val page = when (loadType) {
            LoadType.REFRESH -> 0
            // Pages only grow forward from 0, so there is never anything before the first one.
            LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
            LoadType.APPEND -> {
                val keys = database.pushMessageDao.findByTableName(tableKey)
                // A key row whose nextKey is null means the last page was already stored, so
                // paging ends.
                keys?.nextKey ?: return MediatorResult.Success(endOfPaginationReached = keys != null)
            }
        }
        return try {
            val request = GetByPaging().apply {
                this.page = page
                size = PAGE_SIZE
            }
            val list = RoastRepository.api.fetchShareResults(request)
                .getBody("shareResults", ShareResultList::class.java)
                ?: return MediatorResult.Error(IllegalStateException("no shareResults"))
            val content = list.content.orEmpty()
            database.withTransaction {
                val dao = database.getSearchHistoryDao()
                if (loadType == LoadType.REFRESH) {
                    dao.deleteAll()
                    database.pushMessageDao.deleteByTableName(tableKey)
                    Common.apiFirstCall[Common.Api.shareResult] = true
                }
                // A short page is the last one: with 20 a page, 7 items give a null nextKey, while
                // 20 items on page 2 give 3.
                val nextKey = if (content.size < PAGE_SIZE) null else page + 1
                // Page 2 stores the keys (1, 3); page 0 stores a null prevKey.
                database.pushMessageDao.insertSuspend(
                    RecommendConditionEntity(tableKey, if (page == 0) null else page - 1, nextKey)
                )
                // A missing createDate or receiveDate becomes the current time, and the local id
                // is left null.
                content.forEach {
                    dao.insert(
                        ShareResultEntity(
                            null, it.createDate ?: Date(), it.shareId, it.structType?.name,
                            it.structVersion, it.revision, it.receiveDate ?: Date(), it.shareMethod,
                            it.profile, it.roastData, it.usersData
                        )
                    )
                }
                // The totals are written on every page, so the stored counts follow the latest
                // answer; missing user sizes become 0.
                database.getMemberBenefitsDao().insert(
                    RecordQuantity(tableKey, list.userTotalSize ?: 0, list.userLimitSize ?: 0, list.total)
                )
            }
            // Paging stops after a page shorter than PAGE_SIZE.
            MediatorResult.Success(endOfPaginationReached = content.size < PAGE_SIZE)
        } catch (e: Exception) {
            MediatorResult.Error(e)
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
