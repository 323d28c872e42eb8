package com.norlabex.mars.viewmodel

import androidx.lifecycle.LiveData
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.persistence.entity.UserEntity

/**
 * The signed-in user as stored locally (the repository's user LiveData), for view models that
 * take it without going through their own repository.
 */
object UserProvider {
    @JvmStatic
    fun getUser(): LiveData<UserEntity> = MarsApplication.instance.repository.getUser()
}
