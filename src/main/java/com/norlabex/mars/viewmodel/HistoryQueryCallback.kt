package com.norlabex.mars.viewmodel

import com.norlabex.mars.repository.callback.RoastRepository
import result.ResultPage
import com.norlabex.mars.beans.Event
import api.ShareResponse

class HistoryQueryCallback(
    val viewModel: HistoryListUsePagingViewModel
) : RoastRepository.QueryCallback {

    override fun onSuccess(`object`: ResultPage) {
        viewModel.cacheUserCounts(`object`)
        // Null content leaves pendingKeys null. Entries with a null resultId are dropped.
        viewModel.pendingKeys = `object`.content
            ?.mapNotNullTo(ArrayList()) { it.resultId }
        // Status 2 marks success and -2 marks failure. The failure detail is not passed on.
        viewModel.resultState.postValue(Event(ShareResponse("GET",
            2, null, null)))
    }

    override fun onFailure(detail: String) {
        viewModel.resultState.postValue(Event(ShareResponse("GET",
            -2, null, null)))
    }
}
