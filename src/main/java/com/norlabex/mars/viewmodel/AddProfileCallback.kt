/*
 * Turns the three outcomes of a shared-profile request into ResponseEvent values on saveResult,
 * each tagged "ADD". On success a non-null profile is first converted with
 * AppHelpers.toShareEntity and handed to the view model's syncLocalProfile, and then a code-0
 * event with no message is set. Errors carry the incoming code plus a localized message from
 * ErrorMessages.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import api.ResponseEvent
import api.ErrorMessages
import app.api.handlers.ApiManager
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.roast.ShareProfile

/**
 * Reports the outcome of adding a shared profile to ShareViewModel.saveResult, tagged "ADD".
 */
class AddProfileCallback(private val viewModel: ShareViewModel) :
    ApiManager.ShareProfileCallback {

    override fun onProfileShared(profile: ShareProfile?) {
        if (profile != null) {
            val name = profile.profileName
            viewModel.syncLocalProfile(AppHelpers.toShareEntity(profile))
        }
        // The success event is the same whether or not profile was null: code 0 and no message.
        val response = ResponseEvent("ADD", 0, null)
        viewModel.saveResult.value = Event(response)
    }

    override fun onApiError(code: Int) {
        val content = viewModel.getApplication<Application>()
        val msg = ErrorMessages.apiErrorMessage(code, content)
        val response = ResponseEvent("ADD", code, msg)
        viewModel.saveResult.value = Event(response)
    }

    override fun onHttpError(code: Int) {
        val content = viewModel.getApplication<Application>()
        val msg = ErrorMessages.httpErrorMessage(code, content)
        val response = ResponseEvent("ADD", code, msg)
        viewModel.saveResult.value = Event(response)
    }
}
