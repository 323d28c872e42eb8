/*
 * Turns the outcome of a remote profile delete into a "DELETE" event on the view model's
 * profileResult. Errors carry the code and a localized message; API code 7 also queues
 * DeleteRetryTask on the serial executor with profileIndex as the row id. Success queues a further
 * task before posting status 1.
 */
package com.norlabex.mars.viewmodel

import api.ErrorMessages
import api.ShareResponse
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.roast.Profile
import app.api.handlers.ApiManager.ProfileCallback

class ProfileDeleteCallback(
    private val viewModel: MineProfilesViewModel,
    private val profileIndex: Int,
    private val currentUserEmail: String
) : ProfileCallback {
    /**
     * Uses setValue, so these error hooks must be called on the main thread; onProfileLoaded uses
     * postValue instead.
     */
    override fun onHttpError(code: Int) {
        viewModel.profileResult.value =
            Event(ShareResponse("DELETE", code, null, ErrorMessages.httpErrorMessage(code, viewModel.getApplication<MarsApplication>().applicationContext)));
    }

    override fun onApiError(code: Int) {
        viewModel.profileResult.value =
            Event(ShareResponse("DELETE", code, null, ErrorMessages.apiErrorMessage(code, viewModel.getApplication<MarsApplication>().applicationContext)));
        if (code == 7) {
            viewModel.executors.serialExecutor.execute(DeleteRetryTask(viewModel, profileIndex))
        }
    }

    override fun onProfileLoaded(profile: Profile?) {
        viewModel.executors.serialExecutor.execute(
            androidx.camera.core.imagecapture.PayloadTaskRunnable(5, viewModel, currentUserEmail)
        )
        viewModel.profileResult.postValue(Event(ShareResponse("DELETE", 1, null, null)))
    }
}
