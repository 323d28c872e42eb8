package androidx.camera.core.processing

import android.content.Context
import com.norlabex.mars.ExecutorHolder
import com.norlabex.mars.persistence.db.AppDatabase

/**
 * Merged task runnable; kind selects the body. Kind 2 is the database's first-creation task:
 * it runs once Room has created the schema in a new file and marks the database as existing.
 */
class m_2(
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
                database.databaseExistsState.postValue(true)
            }
        }
    }
}
