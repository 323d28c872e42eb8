/*
 * Holds the state for sharing a user's own profile. profile and group are set by the caller,
 * checkPermission posts the share decision to canShare, and ProfileAddCallback fills result and
 * loading. user comes from the repository.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ShareResponse
import app.api.handlers.DataRepository
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.roast.ShareProfile
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity
import com.norlabex.mars.persistence.entity.UserEntity

class ShareProfileViewModel(
    application: Application,
    dataSource: DataRepository
) : BaseViewModel(application, dataSource) {

    val canShare = MutableLiveData<Boolean>()
    val user: LiveData<UserEntity> = repository.user
    var localShareProfile: LiveData<LocalShareProfileEntity>? = null
    val loading = MutableLiveData<Boolean>()
    val result = MutableLiveData<Event<ShareResponse>>()

    var profile: ShareProfile? = null
    var group: Groups? = null

    init {
        canShare.value = false
    }

    fun checkPermission() {
        val userGroup = group
        // Only User-role profiles qualify, and the group must lie in ROLE_LV1..ROLE_VIP3 by the
        // Groups ordering. For example, a User profile with ROLE_VIP3 gives true, while an
        // Official profile gives false whatever the group.
        if (userGroup != null && profile != null && profile!!.profileRole == ProfileRole.User) {
            canShare.postValue(userGroup <= Groups.ROLE_VIP3 && userGroup >= Groups.ROLE_LV1)
            return
        }
        canShare.postValue(false)
    }

    class ShareProfileViewModelFactory(application: Application) : BaseViewModel.BaseFactory(application) {
        /**
         * create ignores modelClass and always returns a ShareProfileViewModel through an
         * unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val application = application
            val repository = repository
            return ShareProfileViewModel(application, repository) as T
        }
    }
}
