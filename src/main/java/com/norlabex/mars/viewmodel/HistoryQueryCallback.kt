/*
 * Handles the cloud query behind the history list: it caches user counts, keeps the page's result
 * ids as cloudIds, and posts a GET event with code 2 or -2.
 */
package com.norlabex.mars.viewmodel

import com.norlabex.mars.repository.callback.RoastRepository
import dto.ResultPage
import com.norlabex.mars.beans.Event
import api.ShareResponse

class HistoryQueryCallback(
    val viewModel: HistoryListUsePagingViewModel
) : RoastRepository.QueryCallback {

    override fun onSuccess(`object`: ResultPage) {
        HistoryListUsePagingViewModel.cacheUserCounts(viewModel, `object`)
        // Null content leaves cloudIds null. Entries with a null resultId are dropped.
        viewModel.cloudIds = `object`.content
            ?.mapNotNullTo(ArrayList()) { it.resultId }
        // The fields above are set before the post, so observers handling the event read the new
        // page.
        viewModel.resultState.postValue(Event(ShareResponse("GET",
            2, null, null)))
    }

    override fun onFailure(detail: String) {
        viewModel.resultState.postValue(Event(ShareResponse("GET",
            -2, null, null)))
    }
}
