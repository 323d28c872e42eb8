/*
 * Handles a token refresh for the subscription screen. Every outcome clears the loading and
 * processing flags. Errors also post a REFRESH_TOKEN event marked as an HTTP or API failure. A
 * loaded account is passed, together with the application repository, to a task on the
 * application's serial executor.
 */
package com.norlabex.mars.viewmodel

import androidx.camera.view.RepositoryTaskRunnable
import com.google.gson.Gson
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.repository.callback.UserRepository
import user.UserInfo
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.observable.ErrorType
import api.ResponseEventV2

class TokenRefreshCallback(val viewModel: SubscriptionViewModel) : UserRepository.UserCallback {

    override fun onHttpError(status: Int) {
        viewModel.errors.postValue(Event(ResponseEventV2("REFRESH_TOKEN", ErrorType.HTTP_FAILURE,
                status, null)))

        viewModel.loading.postValue(false)
        viewModel.processing.postValue(false)
    }

    override fun onApiError(status: Int) {
        viewModel.errors.postValue(Event(ResponseEventV2("REFRESH_TOKEN", ErrorType.API_FAILURE,
                status, null)))

        // Unlike the other two paths, this sets the values directly, so it must be called on the
        // main thread.
        viewModel.loading.value = false
        viewModel.processing.value = false
    }

    override fun onUserLoaded(account: UserInfo) {
        val json = Gson()
        json.toJson(account)

        viewModel.loading.postValue(false)
        viewModel.processing.postValue(false)

        val executors = viewModel.getApplication<MarsApplication>().brIdMap
        val repository = viewModel.getApplication<MarsApplication>().repository
        executors.serialExecutor.execute(RepositoryTaskRunnable(9, repository, account))
    }
}
