package androidx.camera.core.processing

import android.content.Context
import com.norlabex.mars.ExecutorHolder
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.persistence.db.AppDatabase
import com.norlabex.mars.persistence.entity.FilterCondition

/**
 * Merged task runnable; kind selects the body. Kind 2 is the database's first-creation task:
 * it runs once Room has created the schema in a new file, stores the profile library's starting
 * conditions and marks the database as existing.
 */
class DatabaseSeedRunnable(
    val kind: Int,
    val arg1: Any?,
    val arg2: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val context = arg1 as Context
                val executorHolder = arg2 as ExecutorHolder
                // The instance is already set when Room opens the file and calls onCreate, so
                // this returns it rather than building a second one.
                val database = AppDatabase.getInstance(context, executorHolder)
                // The profile library's lists start from a stored condition each: every device,
                // the whole weight range, no other filter.
                for (function in listOf(FilterFunction.Official, FilterFunction.Advance, FilterFunction.Contest)) {
                    database.getUserDao().insertCondition(FilterCondition(function, null, null, 0, 550, null, null, null, null, null, null))
                }
                database.databaseExistsState.postValue(true)
            }
        }
    }
}
