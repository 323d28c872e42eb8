/*
 * Posts a loaded profile to OfficialProfileListViewModel.selectedProfile, or null on an API or
 * HTTP error, so observers must read null as a failed load.
 */
package com.norlabex.mars.viewmodel

import app.api.handlers.ApiManager
import com.norlabex.mars.beans.roast.Profile

class OfficialListCallback(private val viewModel: OfficialProfileListViewModel) : ApiManager.ProfileCallback {

    override fun onProfileLoaded(requst: Profile) {
        com.google.gson.Gson().toJson(requst)
        viewModel.selectedProfile.postValue(requst)
    }

    override fun onApiError(code: Int) {
        viewModel.selectedProfile.postValue(null)
    }

    override fun onHttpError(code: Int) {
        viewModel.selectedProfile.postValue(null)
    }
}
