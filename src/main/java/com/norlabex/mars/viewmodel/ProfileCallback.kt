/*
 * Handles the repository's answer to an account request for ProfileViewModel. On success it copies
 * the view model's VIP expiry date into the profile and converts the profile to a UserEntity. It
 * then stores that entity on the serial executor, makes it the session's current user and
 * publishes the profile. Both outcomes end the loading state.
 */
package com.norlabex.mars.viewmodel

import api.ApiResponse
import com.google.android.play.core.assetpacks.AppHelpers
import com.google.gson.Gson
import com.norlabex.mars.beans.Event
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.repository.callback.UserRepository
import errors.ApiError as SandboxError
import session.SessionManager
import user.UserInfo

internal class ProfileCallback(private val viewModel: ProfileViewModel, private val gson: Gson) :
    UserRepository.AccountCallback {

    /**
     * These are setValue calls, so this must run on the main thread.
     */
    override fun onAccount(profile: UserInfo?) {
        profile!!.vipExpiryDate = viewModel.vipExpiryDate
        gson.toJson(profile)
        val user: UserEntity = AppHelpers.N(profile)
        gson.toJson(profile)
        with(viewModel) {
            // The database write is queued off the main thread, so the session and UI update
            // before the save completes.
            executors.serialExecutor.execute { repository.saveUser(user) }
            SessionManager.getInstance().currentUser.value = user
            cancelAccountResult.value = Event(ApiResponse(profile))
            loading.value = false
        }
    }

    override fun onFailure(errorCode: Int) {
        with(viewModel) {
            // On failure, only the code is kept and the error message is null.
            cancelAccountResult.value = Event(ApiResponse(SandboxError(errorCode, null)))
            loading.value = false
        }
    }
}
