/*
 * Receives the outcome of a UserRepository user request for a SubscriptionViewModel and updates
 * its loading, processing and errors LiveData. On success it hands the UserInfo to an
 * EventRunnable with code 10 on the application's serialExecutor. Both error paths post an Event
 * wrapping a ResponseEventV2 tagged REFRESH_TOKEN_BY_TASK_ID, with the failure type and the code.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.camera.core.processing.EventRunnable
import com.google.gson.Gson
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.observable.ErrorType
import com.norlabex.mars.repository.callback.UserRepository
import api.ResponseEventV2
import user.UserInfo

class SubscriptionViewModelCallback (
    private val viewModel:SubscriptionViewModel) : UserRepository.UserCallback {

    override fun onUserLoaded(userInfo: UserInfo) {
        Gson().toJson(userInfo)
        viewModel.apply {
            // postValue may be called from a background thread; observers receive the value later
            // on the main thread.
            loading.postValue(false)
            processing.postValue(false)

            (getApplication<Application>() as MarsApplication)
                .brIdMap
                .serialExecutor
                .execute(EventRunnable(10, (getApplication<Application>() as MarsApplication).repository, userInfo))
        }
    }

    override fun onHttpError(code: Int) {
        viewModel.apply {
            errors.postValue(Event(ResponseEventV2("REFRESH_TOKEN_BY_TASK_ID",
                ErrorType.HTTP_FAILURE,
                code,
                null)))
            loading.postValue(false)
            processing.postValue(false)
        }
    }

    override fun onApiError(code: Int) {
        viewModel.apply {
            errors.postValue(Event(ResponseEventV2("REFRESH_TOKEN_BY_TASK_ID",
                ErrorType.API_FAILURE,
                code,
                null)))
            // Unlike the other handlers, this uses setValue, which must be called on the main
            // thread.
            loading.value = false
            processing.value = false
        }
    }


}
