package com.norlabex.mars.viewmodel

import android.app.Application
import api.ErrorMessages
import api.ShareResponse
import com.norlabex.mars.beans.AppRoastProfile
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.roast.Profile
import app.api.handlers.ApiManager
import com.norlabex.mars.persistence.entity.LocalProfile
import java.util.Date

/**
 * Decides what to do with http/api/success result.
 */
class UpdateProfileCallback(
    private val viewModel: RoastViewModel,
    private val localProfile: LocalProfile,
    private val profile: AppRoastProfile
) : ApiManager.ProfileCallback {

    /**
     * Failures only post to updateResult; the local profile is left unchanged.
     */
    override fun onHttpError(httpCode: Int) {
        viewModel.updateResult.postValue(
            Event(
                ShareResponse(
                    type = "UPDATE",
                    code = httpCode,
                    message = ErrorMessages.httpErrorMessage(httpCode, viewModel.getApplication<Application>())
                )
            )
        )
    }

    override fun onApiError(apiCode: Int) {
        viewModel.updateResult.postValue(
            Event(
                ShareResponse(
                    type = "UPDATE",
                    code = apiCode,
                    message = ErrorMessages.apiErrorMessage(apiCode, viewModel.getApplication<Application>())
                )
            )
        )
    }

    /**
     * createTime is copied from the profile being edited, so the update keeps the original
     * creation time, while updateDate is set to now. The record then goes to the serial executor
     * along with the server's profile.
     */
    override fun onProfileLoaded(updatedProfile: Profile) {
        localProfile.createTime = profile.createTime
        localProfile.updateDate = Date()
        viewModel.executors.serialExecutor.execute(
            androidx.camera.core.processing.CompleterTaskRunnable(viewModel, localProfile, 2, updatedProfile)
        )
    }
}
