package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.handlers.DataRepository
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.persistence.entity.RoastRecord
import com.norlabex.mars.persistence.entity.ShareResultEntity
import app.api.model.ResultPayload

class RoastDetailViewModel(
    application: Application,
    dataSource: DataRepository
) : BaseViewModel(application, dataSource) {
    val loadResult = MutableLiveData<ResultPayload>()
    val saveResult = MutableLiveData<ResultPayload>()
    val ratio = MutableLiveData<Double>()
    /**
     * These are lateinit, so reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profiles: LiveData<RoastRecord>
    lateinit var historyProfiles: LiveData<RoastRecord>
    val resultsData = MutableLiveData<Any>()
    lateinit var selectedProfiles: LiveData<RoastRecord>
    lateinit var recordData: LiveData<ShareResultEntity>
    val inputHeat = MutableLiveData<Heat>()
    val targetHeat = MutableLiveData<Heat>()
    val roastHeat = MutableLiveData<Heat>()
    val coolingHeat = MutableLiveData<Heat>()
    val startHeat = MutableLiveData<Heat>()
    val endHeat = MutableLiveData<Heat>()
    val dropHeat = MutableLiveData<Heat>()
    val finalHeat = MutableLiveData<Heat>()

    class Factory(
        application: Application
    ) : BaseViewModel.Factory(application) {
        // Ignores modelClass and always builds a RoastDetailViewModel. The unchecked cast fails at
        // the caller if another class was requested.
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return RoastDetailViewModel(application, repository) as T
        }
    }
}
