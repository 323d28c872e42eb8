/*
 * Exposes member-benefit and app-version state. Construction parses a MemberBenefitsConfig from
 * JSON and queues MemberBenefitsSaveTask on the application's serial executor. checkAppVersion
 * posts the outcome of a version request to updated. refreshBenefits queues further work only when
 * a user is loaded, and user mirrors the repository.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ResponseEvent
import app.api.handlers.AppVersionRepository
import app.api.handlers.DataRepository
import app.api.handlers.ResultListener
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.AppVersionInfo
import com.norlabex.mars.beans.Event
import com.norlabex.mars.persistence.entity.UserEntity
import model.MemberBenefitsConfig

class MemberBenefitsViewModel(
    application: Application,
    dataSource: DataRepository
) : BaseViewModel(application, dataSource) {

    val loading = MutableLiveData<Boolean>()
    val user: LiveData<UserEntity> = repository.user
    val updated = MutableLiveData<Boolean>()
    val benefits = MutableLiveData<Event<ResponseEvent>>()

    init {
        val gson = com.google.gson.Gson()
        // The format call yields the path "UserGuide/MemberBenfits.json".
        val config = java.lang.String.format("UserGuide/%s.json", "MemberBenfits")
        val application = getApplication<Application>()
        val memberBenefits =
            gson.fromJson(
                com.android.billingclient.api.a0_2.F(application, config),
                MemberBenefitsConfig::class.java
            ) as MemberBenefitsConfig
        // The !! throws if the parsed config has no ROLE_VIP1 entry, which aborts construction of
        // the view model.
        memberBenefits.memberBenefits.ROLE_VIP1!!.resultTwiceVs

        val info = application as MarsApplication
        val repository = info.repository
        val application1 = getApplication<MarsApplication>()
        // The save task receives the repository, the parsed config and the value 1, and it runs
        // later on serialExecutor, not inside this constructor.
        application1.brIdMap.serialExecutor.execute(MemberBenefitsSaveTask(repository, memberBenefits, 1))
    }

    fun checkAppVersion() {
        // AppVersionRepository.instance is created on first use and reused afterwards.
        if (AppVersionRepository.instance == null) {
            AppVersionRepository.instance = AppVersionRepository()
        }
        val repository = AppVersionRepository.instance!!
        val callback = object : AppVersionRepository.AppVersionCallback {
            override fun onSuccess() {
                updated.postValue(true)
            }

            override fun onFailure() {
                updated.postValue(false)
            }
        }

        val version = AppVersionInfo()
        // The request always reports appVersion 25 rather than a value read at runtime.
        version.appVersion = 25
        com.google.gson.Gson().toJson(version)
        val call = repository.api.checkVersion(version)
        // ResultListener wraps the callback and is passed to enqueue, so the outcome arrives only
        // through updated: true on onSuccess and false on onFailure.
        ResultListener(callback).run { call.enqueue(this) }
    }

    fun refreshBenefits(context: Context) {
        // Without a loaded user nothing is queued, so calling this before user has a value does
        // nothing.
        if (user.value != null) {
            val info = getApplication<MarsApplication>()
            val repository = info.repository
            getApplication<MarsApplication>().brIdMap
                .serialExecutor
                .execute(androidx.camera.core.imagecapture.PayloadRunnable(6, this, context))
        }
    }

    class MemberBenefitsViewModelFactory(application: Application) : BaseViewModel.BaseFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val application = application
            val repository = repository
            return MemberBenefitsViewModel(application, repository) as T
        }
    }
}
