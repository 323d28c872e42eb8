package com.norlabex.mars.viewmodel

import androidx.lifecycle.LiveData
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.persistence.db.AppDatabase
import com.norlabex.mars.persistence.entity.RecordQuantity
import com.norlabex.mars.persistence.entity.UserEntity

/**
 * The local data the record-list view models read without a repository argument: the stored
 * user, the cached server counts and the counts of local records, all as LiveData from the app's
 * database.
 */
class Repositories private constructor(private val database: AppDatabase) {
    val record = RecordCounts(database)
    val recordSize = RecordSizes(database)

    /** Server counts cached in record_quantity, one row per table name. */
    class RecordCounts(private val database: AppDatabase) {
        fun getRecordLiveData(tableName: String): LiveData<RecordQuantity> =
            database.getMemberBenefitsDao().observeByTableName(tableName)
    }

    /** Counts of local records. */
    class RecordSizes(database: AppDatabase) {
        /** Records not uploaded yet. */
        val noUploadedRecordSize: LiveData<Int> = database.getLocalRecordDao().countPending()

        /** Records without an account that were uploaded as a guest. */
        val noUserRecordSize: LiveData<Int> = database.getLocalRecordDao().countUploaded()
    }

    companion object {
        private var current: Repositories? = null

        /** Built on first use from the application's database, and again when that is reopened. */
        @JvmStatic
        val instance: Repositories
            @Synchronized get() {
                val database = MarsApplication.instance.database
                return current?.takeIf { it.database === database } ?: Repositories(database).also { current = it }
            }

        /** The signed-in user as stored locally. */
        @JvmStatic
        fun getUser(): LiveData<UserEntity> = MarsApplication.instance.repository.getUser()
    }
}
