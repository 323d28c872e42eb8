/*
 * Handles the reply to adding a roast profile to the cloud. When the server returns a profile id,
 * the pending local row gets that id and the server's parsed dates. It is then queued for saving
 * through ProfileSaveTask on the serial executor, and an ADD event with code 1 and the id is
 * posted. A missing id, or either error, posts an ADD failure instead.
 */
package com.norlabex.mars.viewmodel

import com.google.android.play.core.assetpacks.AppHelpers
import android.app.Application
import com.norlabex.mars.beans.AppRoastProfile
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.persistence.entity.LocalProfile
import app.api.handlers.ApiManager
import api.ErrorMessages
import api.ShareResponse

class ProfileAddCallback2(
    val viewModel: RoastViewModel,
    val record: LocalProfile,
    val appProfile: AppRoastProfile,
    val profile: Profile
) : ApiManager.ProfileCallback {

    override fun onHttpError(status: Int) {
        val data = viewModel.addResult
        val context = viewModel.getApplication<Application>()
        val message = ErrorMessages.httpErrorMessage(status, context)
        data.postValue(Event(ShareResponse("ADD", status, null, message)))
    }

    override fun onApiError(status: Int) {
        val data = viewModel.addResult
        val context = viewModel.getApplication<Application>()
        val message = ErrorMessages.apiErrorMessage(status, context)

        data.postValue(Event(ShareResponse("ADD", status, null, message)))
    }

    /**
     * The parameter profile is the server's reply and shadows the field, so this.profile below is
     * the locally built one.
     */
    override fun onProfileLoaded(profile: Profile) {
        val pid = profile.profileId
        if (pid != null) {
            record.cloudId = profile.profileId
            // The server sends its dates as text; the local row keeps them parsed.
            val parsed = AppHelpers.toLocalProfile(profile, record.role)
            record.updateDate = parsed.updateDate
            record.createDate = parsed.createDate
            viewModel.executors.serialExecutor.execute(ProfileSaveTask(viewModel, record, appProfile, this.profile, profile))
            // Posted right after queuing, so observers can see success before the save task has
            // run.
            viewModel.addResult.postValue(Event(ShareResponse("ADD", 1, profile.profileId, null)))
        } else {
            viewModel.addResult.postValue(Event(ShareResponse("ADD", -1, null, "add to cloud fail")))
        }
    }
}
