/*
 * Holds the state for an admin share screen. The caller fills profile and group, then calls
 * checkPermission, which posts the decision to canShare. loading and result are written by
 * AdminProfileAddCallback, and user comes straight from the repository.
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
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.persistence.entity.ShareResultEntity

class AdminShareViewModel(
    application: Application,
    dataSource: DataRepository
) : BaseViewModel(application, dataSource) {

    val canShare = MutableLiveData<Boolean>()
    val user: LiveData<UserEntity> = repository.user
    var profileSummary: LiveData<ShareResultEntity?>? = null
    val loading = MutableLiveData<Boolean>()
    val result = MutableLiveData<Event<ShareResponse>>()

    var profile: Profile? = null
    var group: Groups? = null

    init {
        // canShare reads false until checkPermission first posts a value.
        canShare.value = false
    }

    fun checkPermission() {
        val userGroup = group
        // Only User and Official profiles can be shared, and for those the group must fall in
        // ROLE_LV1..ROLE_ADMIN by the Groups ordering, bounds included. Example: an Official
        // profile with group ROLE_ADMIN gives true, any other role gives false, and a missing
        // group or profile gives false.
        if (userGroup != null && profile != null) {
            if (profile!!.profileRole != ProfileRole.User) {
                if (profile!!.profileRole != ProfileRole.Official) {
                    canShare.postValue(false)
                    return
                }
            }
            canShare.postValue(userGroup <= Groups.ROLE_ADMIN && userGroup >= Groups.ROLE_LV1)
            return
        }
        canShare.postValue(false)
    }

    class AdminShareViewModelFactory(application: Application) : BaseViewModel.BaseFactory(application) {
        /**
         * modelClass is ignored, and the unchecked cast means this factory is only fit for
         * AdminShareViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val application = application
            val repository = repository
            return AdminShareViewModel(application, repository) as T
        }
    }
}
