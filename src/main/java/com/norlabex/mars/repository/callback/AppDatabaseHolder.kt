package com.norlabex.mars.repository.callback

import com.norlabex.mars.MarsApplication
import com.norlabex.mars.persistence.db.AppDatabase

object AppDatabaseHolder {
    /**
     * Read once on first access of this object; a later reassignment of the application database
     * is not picked up.
     */
    val db: AppDatabase = MarsApplication.instance.database

}
