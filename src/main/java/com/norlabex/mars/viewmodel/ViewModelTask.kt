/*
 * Runs one of three queued jobs chosen by kind, with owner, payload and target read as different
 * types per kind; an argument of the wrong type fails with a ClassCastException at the cast. The
 * user branches save through the repository and post a code 0 "GET" event to the given view model,
 * while kind 1 inserts a profile and posts to createResult.
 */
package com.norlabex.mars.viewmodel

import api.ResponseEvent
import api.ShareResponse
import app.api.handlers.DataRepository
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.persistence.entity.LocalProfile
import user.UserInfo

// kind picks the work: 0 and the default store a loaded user, 1 saves a created profile.
class ViewModelTask(
    val owner: Any?,
    val payload: Any?,
    val kind: Int,
    val target: Any?
) : java.lang.Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val repository = owner as DataRepository
                val user = payload as UserInfo
                val viewModel = target as ResultViewModel

                user.email
                repository.saveUser(com.google.android.play.core.assetpacks.AppHelpers.N(user))
                viewModel.resultLiveData.postValue(
                    Event(ResponseEvent("GET", 0, null))
                )
            }
            1 -> {
                val viewModel = owner as CreateProfileActivityViewModel
                val localProfile = payload as LocalProfile
                val category = target as String

                viewModel.repository.apply {
                    this.database.shareProfileDao.insert(localProfile)
                    // The key must match MineProfilesViewModel.profileKey for the profile's model;
                    // for example, an R2 profile reports under "mine_profiles_r2", the key that
                    // screen's recordCount observes.
                    this.afterProfileSaved(if (localProfile.supportModel == DeviceModel.R2) "mine_profiles_r2" else "mine_profiles_r1")
                }

                // Status 1 with the category in the third field, posted only after the insert call
                // returns.
                viewModel.createResult.postValue(Event(
                    ShareResponse(
                        "GET",
                        1,
                        category,
                        null
                    )
                ))
            }
            else -> {
                val repository = owner as DataRepository
                val user = payload as UserInfo
                val viewModel = target as UserAccountViewModel

                user.email
                repository.saveUser(com.google.android.play.core.assetpacks.AppHelpers.N(user))
                viewModel.userResult.postValue(
                    Event(ResponseEvent("GET", 0, null))
                )
            }
        }
    }
}
