/*
 * Reports the result of fetching a shared profile for a deep link through
 * DeepLinkViewModel.deepLinkResult. Success yields SUCCESS with code 1 and an empty message. Both
 * API and HTTP errors yield API_FAILURE with the raw code and a localized message, and they differ
 * only in which ErrorMessages lookup builds that message.
 */
package com.norlabex.mars.viewmodel

import androidx.lifecycle.viewModelScope
import api.ErrorMessages
import app.api.handlers.ApiManager
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.observable.ResponseFromDeepLink
import com.norlabex.mars.beans.roast.ShareProfile
import kotlinx.coroutines.launch

class DeepLinkCallback(private val viewModel: DeepLinkViewModel) :
    ApiManager.ShareProfileCallback {

    override fun onProfileShared(profile: ShareProfile?) {
        if (profile != null) {
            viewModel.run {
                // setProfileFlow runs in a coroutine tied to the view model's lifetime and is not
                // awaited, so deepLinkResult below can be set before it finishes.
                viewModelScope.launch { setProfileFlow(profile) }
            }
        }
        // This success event is set even when profile was null.
        viewModel.deepLinkResult.value = Event(
            ResponseFromDeepLink(ResponseFromDeepLink.HintAction.SUCCESS, 1, "")
        )
    }

    override fun onApiError(code: Int) {
        val action = ResponseFromDeepLink.HintAction.API_FAILURE
        val content = viewModel.getApplication<MarsApplication>().applicationContext
        val msg: String? = ErrorMessages.apiErrorMessage(code, content)
        val response = ResponseFromDeepLink(action, code, msg)
        viewModel.deepLinkResult.value = Event(response)
    }

    override fun onHttpError(code: Int) {
        val action = ResponseFromDeepLink.HintAction.API_FAILURE
        val content = viewModel.getApplication<MarsApplication>().applicationContext
        val msg: String? = ErrorMessages.httpErrorMessage(code, content)
        val response = ResponseFromDeepLink(action, code, msg)
        viewModel.deepLinkResult.value = Event(response)
    }
}
