package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import com.norlabex.mars.ExecutorHolder
import com.norlabex.mars.MarsApplication
import app.api.handlers.DataRepository

/**
 * Both arguments are nullable only in the signature. A null for either one throws at construction
 * through !!.
 */
open class BaseViewModel(application: Application?, dataSource: DataRepository?) :
    AndroidViewModel(
        application!!
    ) {
    @JvmField
    val repository: DataRepository
    @JvmField
    val executors: ExecutorHolder

    init {
        repository = dataSource!!
        // The application must be a MarsApplication, or this cast throws.
        executors = (application as MarsApplication).brIdMap
    }

    /** application is nullable only in the signature, like the view model's; null throws. */
    abstract class BaseFactory(application: Application?) : ViewModelProvider.NewInstanceFactory() {
        @JvmField
        val application: Application
        @JvmField
        val repository: DataRepository

        init {
            this.application = application!!
            this.repository = (application as MarsApplication).repository
        }
    }

    /** The factory the view models of the record, device and profile-list screens extend. */
    abstract class BaseViewModelFactory(application: Application) : BaseFactory(application)
}
