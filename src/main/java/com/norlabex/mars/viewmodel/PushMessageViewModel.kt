/*
 * Holds the push-message results for observers. PushMessageHandler writes both LiveData, and the
 * nested factory builds the model with the application's repository.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ResponseEvent
import com.norlabex.mars.beans.Event
import com.norlabex.mars.persistence.entity.PushMessage
import app.api.handlers.DataRepository

class PushMessageViewModel(application: Application, dataSource: DataRepository) :
    BaseViewModel(application, dataSource) {
    /*
     * Result include:
     * 1.onPushMessage
     * 2.onHttpError
     * 3.onApiError
     */
    val pushResult = MutableLiveData<Event<ResponseEvent>>()
    val pushMessage = MutableLiveData<PushMessage>()

    class PushMessageViewModelFactory(application: Application) : BaseFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not checked: a PushMessageViewModel is always returned, cast unchecked
            // to T.
            return PushMessageViewModel(application, repository) as T
        }
    }
}
