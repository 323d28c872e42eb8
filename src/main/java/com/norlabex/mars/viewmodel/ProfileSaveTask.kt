/*
 * Saves a cloud-confirmed profile locally on a background executor and hands the result to the
 * main thread. It inserts the row, invalidates the cached list for the profile's model, and copies
 * the cloud id onto the local Profile. It then wraps that profile with the new local id in an
 * AppRoastProfile.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.camera.core.processing.UiTaskRunnable
import com.norlabex.mars.beans.AppRoastProfile
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.persistence.entity.LocalProfile

class ProfileSaveTask(
    val viewModel: RoastViewModel,
    val record: LocalProfile,
    val appProfile: AppRoastProfile,
    val localProfile: Profile,
    val response: Profile
) : Runnable {
    override fun run() {
        val repository = viewModel.repository
        val recordId = repository.database.getShareProfileDao().insert(record).toInt()
        // Only an exact "R2" selects the r2 key; "R1", null or any other model invalidates the r1
        // one.
        if (appProfile.model == "R2") {
            repository.invalidate("mine_profiles_r2")
        } else {
            repository.invalidate("mine_profiles_r1")
        }
        // Give the local profile the id assigned by the cloud, then publish it on the main thread
        val profile = localProfile
        profile.profileId = response.profileId
        val result = AppRoastProfile(viewModel.getApplication<Application>().resources, profile, profile.data)
        result.localId = recordId
        viewModel.executors.mainExecutor.execute(UiTaskRunnable(5, viewModel, result))
    }
}
