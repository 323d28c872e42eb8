/*
 * Handles the reply to an admin's profile upload and reports it through
 * AdminShareViewModel.result. On success it builds a local User-role copy of the profile passed to
 * the constructor, stamps it and runs a save task on the view model's serial executor. Every path,
 * success or error, ends by posting false to loading.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import api.ErrorMessages
import api.ShareResponse
import app.api.handlers.ApiManager
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.google.android.play.core.assetpacks.AppHelpers
import java.util.Date

class AdminProfileAddCallback(private val profile: Profile,private val viewModel:AdminShareViewModel     ) : ApiManager.ProfileCallback {

    override fun onHttpError(code:Int) {
        val content = viewModel.getApplication<Application>()
        val msg: String? = ErrorMessages.httpErrorMessage(code, content)
        val response = ShareResponse("ADD",code, null, msg)
        viewModel.result.value = Event(response)
        viewModel.loading.postValue(false)

    }

    override fun onApiError(code: Int) {
        val content = viewModel.getApplication<Application>()
        val msg: String? = ErrorMessages.apiErrorMessage(code, content)
        val response = ShareResponse("ADD", code, null, msg)
        viewModel.result.value = Event(response)
        viewModel.loading.postValue(false)

    }

    override fun onProfileLoaded(response: Profile) {
        // A reply without profileId counts as failure: code -1 with the fixed message "add to
        // cloud fail", and no local copy is made.
        if (response.profileId != null) {
            val localProfile = AppHelpers.toLocalProfile(profile, ProfileRole.User)
            // One Date object is used for both updateDate and createTime, so the two stamps are
            // equal, and cloudId stores the id the server returned.
            val time = Date()
            localProfile.updateDate = time
            localProfile.createTime = time
            localProfile.cloudId = response.profileId
            val runnable = androidx.camera.core.processing.EventRunnable(9, viewModel, localProfile)
            viewModel.executors.serialExecutor.execute(runnable)
            // result is assigned with value, which LiveData allows only on the main thread, while
            // loading uses postValue.
            viewModel.result.value = Event(ShareResponse("ADD", 1, response.profileId, null))
        } else {
            viewModel.result.value =
                Event(ShareResponse("ADD", -1, null, "add to cloud fail"))
        }
        viewModel.loading.postValue(false)

    }
}
