package com.norlabex.mars.datasource

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.RemoteMediator

/**
 * Hands each load on to [mediator] and, once it has stored the server's first page, has the list
 * read its table again. Room 2.8.4's paging source can miss a change that lands while its own
 * first load runs, as that page may in a fresh process.
 */
@OptIn(ExperimentalPagingApi::class)
class ReloadingMediator<T : Any>(private val mediator: RemoteMediator<Int, T>) : RemoteMediator<Int, T>() {
    private var source: PagingSource<Int, T>? = null

    /** The Pager's source factory: it keeps the source the list reads now. */
    fun sources(factory: () -> PagingSource<Int, T>): () -> PagingSource<Int, T> = { factory().also { source = it } }

    override suspend fun initialize(): InitializeAction = mediator.initialize()

    override suspend fun load(loadType: LoadType, state: PagingState<Int, T>): MediatorResult =
        mediator.load(loadType, state).also {
            if (loadType == LoadType.REFRESH && it is MediatorResult.Success) source?.invalidate()
        }
}
