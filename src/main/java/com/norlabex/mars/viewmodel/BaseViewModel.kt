package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import com.norlabex.mars.ExecutorHolder
import com.norlabex.mars.MarsApplication
import data.DataRepository

/**
 * Both arguments are nullable only in the signature. A null for either one throws at construction
 * through !!.
 */
open class BaseViewModel(application: Application?, dataSource: DataRepository?) :
    AndroidViewModel(
        application!!
    ) {
    val repository: DataRepository
    val executors: ExecutorHolder

    init {
        repository = dataSource!!
        // The application must be a MarsApplication, or this cast throws.
        executors = (application as MarsApplication).executors
    }

    abstract class BaseFactory(application: Application) : ViewModelProvider.NewInstanceFactory() {
        val application: Application
        val repository: DataRepository

        init {
            this.application = application
            this.repository = (application as MarsApplication).repository
        }
    }
}
