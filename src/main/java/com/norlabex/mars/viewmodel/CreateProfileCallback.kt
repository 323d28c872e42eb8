package com.norlabex.mars.viewmodel

import android.app.Application
import android.content.Context
import api.ErrorMessages
import api.ShareResponse
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.subactivity.NewProfileCreateActivity
import com.sandbox.smart.cn.R
import app.api.handlers.ApiManager
import com.norlabex.mars.persistence.entity.LocalProfile
import java.util.Date

/**
 * According to the returned result, There are three situations in total.
 * 1.An HTTP error prevented connection to backend.
 * 2.An API error was recognized, but business logic failed due to some causes.
 * 3.The execution of the business logic was successful.
 */
class CreateProfileCallback(
    private val viewModel: CreateProfileActivityViewModel,
    activity: NewProfileCreateActivity,
    private val profileRecord: LocalProfile
) : ApiManager.ProfileCallback {

    /**
     * The activity is kept as the Context for error messages, so this callback holds a reference
     * to it for as long as it lives.
     */
    private val context: Context = activity

    /**
     * Every failure posts code -1 with type GET, whatever the HTTP or API code was, so observers
     * can tell failures apart only by their message.
     */
    override fun onHttpError(httpCode: Int) {
        val httpErrorMessage = ErrorMessages.httpErrorMessage(httpCode, context)
        val shareResponse = ShareResponse(type = "GET", code = -1, message = httpErrorMessage)
        viewModel.createResult.postValue(Event(shareResponse))
    }

    override fun onApiError(apiCode: Int) {
        val apiErrorMessage = ErrorMessages.apiErrorMessage(apiCode, context)
        val shareResponse = ShareResponse(
            type = "GET",
            code = -1,
            message = apiErrorMessage
        )
        viewModel.createResult.postValue(Event(shareResponse))
    }

    override fun onProfileLoaded(createdProfile: Profile?) {
        /*
         * Store the new profile id and times in the record, then hand it to the executor.
         */
        val profileId = createdProfile?.profileId
        // A null profile and a profile with a null id are both reported as a network failure.
        if (profileId != null) {
            // One Date serves both fields, so a new record always has equal createTime and
            // updateTime.
            val currentTime = Date()
            profileRecord.cloudId = profileId
            profileRecord.updateDate = currentTime
            profileRecord.createTime = currentTime
            viewModel.executors.serialExecutor.execute(
                ViewModelTask(viewModel, profileRecord, 1, profileId)
            )
        } else {
            /*
            No profile id came back; report a network problem.
             */
            viewModel.createResult.postValue(
                Event(
                    ShareResponse(
                        type = "GET",
                        code = -1,
                        message = viewModel.getApplication<Application>().resources.getString(R.string.check_net)
                    )
                )
            )
        }
    }
}
