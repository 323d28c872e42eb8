/*
 * Adds nothing to BaseViewModel beyond a factory that builds it from the factory's application and
 * repository.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import app.api.handlers.DataRepository

class BasicViewModel(
    application: Application,
    dataSource: DataRepository
) : BaseViewModel(application, dataSource) {

    class BasicViewModelFactory(application: Application) : BaseViewModel.BaseFactory(application) {
        /**
         * create ignores modelClass and always returns a BasicViewModel through an unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val application = application
            val repository = repository
            return BasicViewModel(application, repository) as T
        }
    }
}
