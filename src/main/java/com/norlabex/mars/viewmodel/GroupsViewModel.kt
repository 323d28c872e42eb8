/*
 * Exposes the member benefits of a selected group, re-querying the repository whenever the
 * selected role changes, and builds the view model through its own factory.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import com.norlabex.mars.beans.auth.Groups
import app.api.handlers.DataRepository
import com.norlabex.mars.persistence.entity.MemberBenefit

class GroupsViewModel(application: Application, repository: DataRepository) : BaseViewModel(application, repository) {

    init {
        repository.database.localProfileDao.getAll()
    }

    /**
     * Starts at ROLE_LV0, so benefits has a source before anything is selected.
     */
    val role = MutableLiveData<Groups>(Groups.ROLE_LV0)
    /**
     * Each new role swaps in the repository's LiveData for that group, and the previous source
     * stops feeding benefits.
     */
    val benefits: LiveData<MemberBenefit> = role.switchMap { repository.getMemberBenefitByGroup(it) }

    class GroupsViewModelFactory(application: Application) : BaseViewModelFactory(application) {
        /**
         * The cast is unchecked, so this returns a GroupsViewModel whatever modelClass is asked
         * for.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = GroupsViewModel(application, repository) as T
    }
}
