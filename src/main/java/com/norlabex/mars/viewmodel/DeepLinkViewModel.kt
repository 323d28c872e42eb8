/*
 * Holds the state a deep-link screen reads: the link's URL, id and Uri, plus Event-wrapped
 * LiveData for its result, navigation and error outcomes. The user is exposed two ways, as the
 * repository's LiveData and as a Flow observed from a database DAO. setProfileFlow launches in
 * viewModelScope to emit a ShareProfile into eventFlow. With no replay and no buffer, that emit
 * suspends until every active collector takes the value, and it is dropped if none is collecting.
 */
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
import app.api.handlers.DataRepository
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import androidx.lifecycle.viewModelScope
import com.norlabex.mars.beans.roast.ShareProfile
import kotlinx.coroutines.launch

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
            // modelClass is not consulted; every request builds a DeepLinkViewModel with the base
            // factory's repository.
            return DeepLinkViewModel(application, repository) as T
        }
    }

    /**
     * Whether request is being executed.
     */
    val isLoading = MutableLiveData<Boolean>()
    val userFlow: Flow<UserEntity?>
    val eventFlow: MutableSharedFlow<ShareProfile>

    init {
        user = repository.user
        val holder = AppDatabaseHolder
        val database = holder.db
        userFlow = database.getFilterConditionDao().observeUser()
        // Zero replay and zero extra capacity make this a rendezvous: late collectors never see
        // earlier profiles.
        eventFlow = MutableSharedFlow<ShareProfile>(0, 0, BufferOverflow.SUSPEND)
    }
}

fun DeepLinkViewModel.setProfileFlow(shareProfile: ShareProfile) {
    viewModelScope.launch {
        eventFlow.emit(shareProfile)
    }
}
