/*
 * Reports sign-up outcomes to UserProfileViewModel as a ResponseEvent tagged
 * "RESPONSE_SIGN_UP_TAG" and clears loadingState.
 */
package com.norlabex.mars.viewmodel

import api.ResponseEvent
import com.norlabex.mars.beans.Event
import com.norlabex.mars.repository.callback.UserRepository

internal class SignUpCallback(private val signUpViewModel: UserProfileViewModel) : UserRepository.SignUpListener {

    override fun onSuccess() {
        signUpViewModel.resultMessage.postValue(Event(ResponseEvent("RESPONSE_SIGN_UP_TAG", 0, null)))
        signUpViewModel.loadingState.postValue(false)
    }

    /**
     * Failure passes the error code with no message, unlike the cancel-account callback.
     */
    override fun onFailure(errorCode: Int) {
        signUpViewModel.resultMessage.postValue(Event(ResponseEvent("RESPONSE_SIGN_UP_TAG", errorCode, null)))
        signUpViewModel.loadingState.postValue(false)
    }
}
