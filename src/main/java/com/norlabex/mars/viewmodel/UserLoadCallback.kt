/*
 * Handles a user reload for UserAccountViewModel: a loaded user is queued as ViewModelTask kind 2,
 * which falls to its default branch to save the user and post a code 0 event. HTTP 401 and API
 * codes 0, 4 and 44 first call refreshUserData. Every error then posts a "GET" event with the code
 * and no message.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import android.content.Context
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.Event
import com.norlabex.mars.repository.callback.UserRepository
import api.ResponseEvent
import user.UserInfo

class UserLoadCallback(
    private val viewModel: UserAccountViewModel,
    private val context: Context
) : UserRepository.UserCallback {
    override fun onUserLoaded(info: UserInfo) {
        val serialExecutor = (viewModel.getApplication<Application>() as MarsApplication).brIdMap.serialExecutor
        val repository = (viewModel.getApplication<Application>() as MarsApplication).repository
        serialExecutor.execute(ViewModelTask(repository, info, 2, viewModel))
    }

    override fun onHttpError(code: Int) {
        if (code == 401) {
            UserAccountViewModel.refreshUserData(viewModel, context)
        }
        viewModel.userResult.postValue(Event(ResponseEvent("GET", code, null)))
    }

    /**
     * The three checks test distinct codes, so at most one refresh is queued per error.
     */
    override fun onApiError(code: Int) {
        if (code == 0) {
            UserAccountViewModel.refreshUserData(viewModel, context)
        }
        if (code == 4) {
            UserAccountViewModel.refreshUserData(viewModel, context)
        }
        if (code == 44) {
            UserAccountViewModel.refreshUserData(viewModel, context)
        }
        viewModel.userResult.postValue(Event(ResponseEvent("GET", code, null)))
    }
}
