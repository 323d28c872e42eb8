/*
 * Runs one of seven deferred actions on a captured target. kind picks the action, and any value
 * outside 0 to 5, such as 6 or -1, takes the RoastViewModel branch. Each branch casts target to
 * its own type, so the kind given to the constructor, which takes target first, must match the
 * object.
 */
package androidx.camera.core.imagecapture

import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.core.processing.readLibraryField
import androidx.camera.core.processing.runLibraryLambda
import androidx.core.widget.ContentLoadingProgressBar
import androidx.room.RoomDatabase
import androidx.room.boundArgs
import androidx.sqlite.db.SupportSQLiteStatement
import com.norlabex.mars.viewmodel.RoastViewModel

class ActionRunnable(
    val target: Any,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as TakePictureManagerImpl).issueNextRequest()
            1 -> (target as DeferrableSurface).decrementUseCount()
            2 -> runLibraryLambda(SurfaceProcessorNode::class.java, "lambda\$release\$2", target)
            3 -> runLibraryLambda(ContentLoadingProgressBar::class.java, "lambda\$new\$1", target)
            // Room's auto-closer (internal in Room 2.8) closes the idle database.
            4 -> runLibraryLambda(target.javaClass, "autoCloseDatabase", target)
            // An intercepted statement reports its SQL and bound arguments to the query callback.
            5 -> {
                val statement = target as SupportSQLiteStatement
                // Both fields are read from the statement's runtime class, so the statement must
                // be that interceptor type, not just any SupportSQLiteStatement.
                readLibraryField<RoomDatabase.QueryCallback>(statement.javaClass, "queryCallback", statement)
                    .onQuery(readLibraryField(statement.javaClass, "sqlStatement", statement), statement.boundArgs)
            }
            else -> {
                // currentRecord is read when run executes, not when the runnable was built, so a
                // record replaced in between is the one that gets saved.
                val vm = target as RoastViewModel
                vm.repository.updateRecord(vm.currentRecord)
            }
        }
    }
}
