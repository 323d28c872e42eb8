/*
 * Holds resultLiveData, which UserIdCallback fills with lookup errors and ViewModelTask kind 0
 * fills with a code 0 event after saving a user; the factory builds it from the base factory's
 * application and repository.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ResponseEvent
import com.norlabex.mars.beans.Event
import app.api.handlers.DataRepository

class ResultViewModel(application: Application, dataSource: DataRepository) :
    BaseViewModel(application, dataSource) {
    val resultLiveData: MutableLiveData<Event<ResponseEvent>> = MutableLiveData()

    class ResultViewModelFactory(application: Application?) : BaseViewModel.BaseFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ResultViewModel(application, repository) as T
    }
}
