package com.norlabex.mars.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlabex.mars.beans.Event
import com.norlabex.mars.persistence.entity.UserEntity
import app.api.handlers.DataRepository
import com.norlabex.mars.persistence.entity.RoastRecord
import java.util.Collections
import java.util.HashSet

/**
 * Holds the record ids whose upload is in flight. The set is synchronized because the upload
 * callbacks also remove ids from the serial executor thread.
 */
class RecordUploadViewModel(application: Application, repository: DataRepository) : BaseViewModel(application, repository) {

    val user: LiveData<UserEntity> = repository.getUser()
    val noUploadedRecordSize: LiveData<Int> = repository.database.localRecordDao.countPending()
    val uploadResult = MutableLiveData<Event<Boolean>>()
    val pendingRecordIds: MutableSet<Int> = Collections.synchronizedSet(HashSet<Int>())
    val saveResult = MutableLiveData<Event<Boolean>>()
    val noUploadedLatestRecord: LiveData<RoastRecord?> = repository.database.localRecordDao.getLatestPending()

    /**
     * Logs out on this device without uploading: deletes the local roast records, the cached
     * record counts and the stored user, and clears the session's user. Runs off the main thread;
     * context is the dialog's, taken before the task was queued.
     */
    fun deleteRecordsAndHandleOperation(context: Context) {
        repository.uploadRecords(context)
    }

    class RecordUploadViewModelFactory(application: Application) : BaseViewModelFactory(application) {
        // Always builds a RecordUploadViewModel, whatever modelClass asks for, with an unchecked
        // cast.
        override fun <T : ViewModel> create(modelClass: Class<T>): T = RecordUploadViewModel(application, repository) as T
    }
}
