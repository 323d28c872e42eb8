/*
 * Reports a profile share outcome as a "SHARE" event on profileResult: errors carry the code and a
 * localized message, and a redirect carries status 3 with the redirect URL in the third field.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import api.ErrorMessages
import api.ShareResponse
import com.norlabex.mars.beans.Event
import app.api.handlers.ApiManager.ProfileShareListener
import app.api.model.RedirectPayload

class ProfileShareCallback(private val viewModel: MineProfilesViewModel) : ProfileShareListener {
    /**
     * setValue here requires the main thread.
     */
    override fun onHttpError(code: Int) {
        viewModel.profileResult.value =
            Event(ShareResponse("SHARE", code, null, ErrorMessages.httpErrorMessage(code, viewModel.getApplication<Application>())));
    }

    override fun onApiError(code: Int) {
        viewModel.profileResult.value =
            Event(ShareResponse("SHARE", code, null, ErrorMessages.apiErrorMessage(code, viewModel.getApplication<Application>())));
    }

    override fun onRedirect(value: RedirectPayload) {
        viewModel.profileResult.value = Event(ShareResponse("SHARE", 3, value.redirectUrl, null))
    }
}
