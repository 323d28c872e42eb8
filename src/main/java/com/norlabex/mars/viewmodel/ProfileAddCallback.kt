/*
 * Handles the reply to adding a shared profile from ShareProfileViewModel. A returned profileId
 * means success: a local User-role copy of the constructor's profile is saved through a task on
 * the serial executor, and result gets code 1 with that id. A missing id gives code -1, errors
 * carry the code and a localized message, and loading is posted false on every path.
 */
package com.norlabex.mars.viewmodel

import api.ErrorMessages
import api.ShareResponse
import app.api.handlers.ApiManager
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.roast.ShareProfile
import android.app.Application
import java.util.Date

class ProfileAddCallback(
    private val shareViewModel: ShareProfileViewModel,
    profile: ShareProfile
) : ApiManager.ProfileCallback {

    /**
     * The ShareProfile is kept typed as Profile, the type AppHelpers.toLocalProfile is given here.
     */
    private val profile: Profile = profile

    override fun onProfileLoaded(response: Profile) {
        val profileId = response.profileId
        if (profileId != null) {
            val localProfile = AppHelpers.toLocalProfile(profile, ProfileRole.User)
            val expectedResult = localProfile.expectedResult
            if (expectedResult != null) {
                val shell = expectedResult.roastDegreeShell
            }
            val time = Date()
            // Creation and update stamps share one Date, and cloudId stores the id the server
            // returned.
            localProfile.updateDate = time
            localProfile.createTime = time
            localProfile.cloudId = response.profileId
            val runnable = androidx.camera.view.RepositoryTaskRunnable(8, shareViewModel, localProfile)
            shareViewModel.executors.serialExecutor.execute(runnable)
            // result is assigned with value, which needs the main thread, while loading below uses
            // postValue.
            shareViewModel.result.value =
                Event(ShareResponse("ADD", 1, response.profileId, null))
        } else {
            shareViewModel.result.value =
                Event(ShareResponse("ADD", -1, null, "add to cloud fail"))
        }
        shareViewModel.loading.postValue(false)
    }

    override fun onApiError(code: Int) {
        val content = shareViewModel.getApplication<Application>()
        val msg: String? = ErrorMessages.apiErrorMessage(code, content)
        val response = ShareResponse("ADD", code, null, msg)
        shareViewModel.result.value = Event(response)
        shareViewModel.loading.postValue(false)
    }

    override fun onHttpError(code: Int) {
        val content = shareViewModel.getApplication<Application>()
        val msg: String? = ErrorMessages.httpErrorMessage(code, content)
        val response = ShareResponse("ADD", code, null, msg)
        shareViewModel.result.value = Event(response)
        shareViewModel.loading.postValue(false)
    }
}
