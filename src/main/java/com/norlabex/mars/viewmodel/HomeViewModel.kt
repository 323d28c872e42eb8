package com.norlabex.mars.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.handlers.DataRepository
import com.norlabex.mars.ZRequestName
import com.norlabex.mars.beans.Event

/**
 * The home screen's user state: the stored user, its remaining points and the teaching prompt.
 */
class HomeViewModel(application: Application, repository: DataRepository) : BaseViewModel(application, repository) {

    val currentUser = repository.user

    /** The signed-in user's remaining points: the experience points of the stored user. */
    val remainingPoints = MutableLiveData<Int>()

    /** One-shot request to show the teaching prompt. */
    val teachEvent = MutableLiveData<Event<Boolean>>()

    /**
     * Runs the request of the given ZRequestName ordinal. Call it off the main thread; results are
     * posted.
     */
    fun asyncRequest(request: Int, context: Context) {
        when (request) {
            ZRequestName.k_request_remainingpoints.ordinal ->
                remainingPoints.postValue(currentUser.value?.experiences ?: 0)
        }
    }

    class HomeViewModelFactory(application: Application) : BaseFactory(application) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = HomeViewModel(application, repository) as T
    }
}
