/*
 * Handles a user lookup for the member benefits screen. A loaded account is handed to a task on
 * the application's serial executor. An HTTP 401, or API status 0, 4 or 44, first asks the view
 * model to refresh its benefits, and every error then posts a GET event carrying the status.
 */
package com.norlabex.mars.viewmodel

import android.content.Context
import androidx.camera.core.processing.CompleterTaskRunnable
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.repository.callback.UserRepository
import user.UserInfo
import com.norlabex.mars.beans.Event
import api.ResponseEvent

class SessionErrorCallback(
    val viewModel: MemberBenefitsViewModel,
    val context: Context
) : UserRepository.UserCallback {

    override fun onUserLoaded(account: UserInfo) {
        val group = viewModel.getApplication<MarsApplication>().brIdMap
        val repository = viewModel.getApplication<MarsApplication>().repository
        group.serialExecutor.execute(CompleterTaskRunnable(repository, account, 3, viewModel))
    }

    override fun onHttpError(status: Int) {
        when(status) {
            401 -> viewModel.refreshBenefits(context)
        }
        viewModel.benefits.postValue(Event(ResponseEvent("GET", status, null)))
    }

    override fun onApiError(status: Int) {
        when(status) {
            0, 4, 44 -> viewModel.refreshBenefits(context)
        }
        viewModel.benefits.postValue(Event(ResponseEvent("GET", status, null)))
    }
}
