package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ResponseEvent
import app.api.handlers.DataRepository
import com.norlabex.mars.beans.Event
import com.norlabex.mars.persistence.entity.PushMessage

/**
 * State of NotifyActivity: the outcome of fetching the opened push message and the message
 * itself.
 */
class NotifyViewModel(application: Application, dataSource: DataRepository) :
    BaseViewModel(application, dataSource) {
    /** Code 1 when the message arrived, -1 with the error text otherwise. */
    val messageResult = MutableLiveData<Event<ResponseEvent>>()

    /** The fetched message. */
    val pushMessage = MutableLiveData<PushMessage>()

    class NotifyViewModelFactory(application: Application) : BaseFactory(application) {
        // modelClass is ignored; a NotifyViewModel is always returned.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return NotifyViewModel(application, repository) as T
        }
    }
}
