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
    /** The local record the chart shows, loaded by its id. */
    lateinit var localResultEntity: LiveData<RoastRecord?>
    /** The shared result the chart shows, loaded by its cloud id. */
    lateinit var shareResultEntity: LiveData<ShareResultEntity?>
    /** The two records the comparison chart draws, loaded by their ids. */
    lateinit var resultA_entity: LiveData<RoastRecord?>
    lateinit var resultB_entity: LiveData<RoastRecord?>
    /** The repository, under the name the chart screen reads it by. */
    val dataRepository: DataRepository get() = repository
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
    ) : BaseViewModel.BaseFactory(application) {
        // Ignores modelClass and always builds a RoastDetailViewModel. The unchecked cast fails at
        // the caller if another class was requested.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RoastDetailViewModel(application, repository) as T
        }
    }
}
