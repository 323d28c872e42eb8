/*
 * Posts a searched profile to OfficialProfileListViewModel.pendingProfile, or null on an API or
 * HTTP error, so null there means the lookup failed.
 */
package com.norlabex.mars.viewmodel

import app.api.handlers.ApiManager
import com.norlabex.mars.beans.roast.Profile

class ProfileSearchCallback(private val viewModel: OfficialProfileListViewModel) : ApiManager.ProfileCallback {

    override fun onProfileLoaded(data: Profile) {
        viewModel.pendingProfile.postValue(data)
    }

    override fun onApiError(code: Int) {
        viewModel.pendingProfile.postValue(null)
    }

    override fun onHttpError(code: Int) {
        viewModel.pendingProfile.postValue(null)
    }
}
