package com.norlabex.mars.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.observable.ResponseFromDeepLink
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.repository.callback.AppDatabaseHolder
import data.DataRepository
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class DeepLinkViewModel(application: Application, dataSource: DataRepository) :
    BaseViewModel(application, dataSource) {
    var deepLinkUrl: String? = null

    var deepLinkId: String? = null
    val user: LiveData<UserEntity>

    val uri = MutableLiveData<Uri>()

    val deepLinkResult: MutableLiveData<Event<ResponseFromDeepLink>> =
        MutableLiveData<Event<ResponseFromDeepLink>>()
    val navigationResult: MutableLiveData<Event<DeeplinkIncodePath>> =
        MutableLiveData<Event<DeeplinkIncodePath>>()
    val errorResult: MutableLiveData<Event<DeeplinkFirmwareUpdate>> =
        MutableLiveData<Event<DeeplinkFirmwareUpdate>>()

    class DeepLinkViewModelFactory(application: Application) : BaseFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored; a DeepLinkViewModel is always returned.
            return DeepLinkViewModel(application, repository) as T
        }
    }

    /**
     * Whether request is being executed.
     */
    val isLoading = MutableLiveData<Boolean>()
    val userFlow: Flow<UserEntity?>
    val eventFlow: MutableSharedFlow<Event<DeeplinkIncodePath>>

    init {
        user = repository.user
        // userFlow is read from the shared database instance, not from the repository that
        // supplies user.
        val holder = AppDatabaseHolder.instance
        val database = holder.getDatabase()
        userFlow = database.observeUser()
        // With no replay and no buffer, emit suspends until every subscriber has taken the event.
        // An event emitted while nobody is subscribed is dropped.
        eventFlow = MutableSharedFlow<Event<DeeplinkIncodePath>>(0, 0, BufferOverflow.SUSPEND)
    }
}
