package androidx.camera.core.imagecapture

import androidx.camera.core.processing.SettableSurface
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.core.widget.ContentLoadingProgressBar
import androidx.room.AutoCloser
import androidx.room.QueryInterceptorStatement
import com.norlabex.mars.viewmodel.RoastViewModel

class ActionRunnable(
    val target: Any,
    val kind: Int
) : Runnable {

    override fun run() {
        // kind picks the action. Every value from 6 up writes the view model's current record back
        // through its repository.
        when (kind) {
            0 -> TakePictureManager.b(target as TakePictureManager)
            1 -> (target as SettableSurface).decrementUseCount()
            2 -> SurfaceProcessorNode.b(target as SurfaceProcessorNode)
            3 -> ContentLoadingProgressBar.d(target as ContentLoadingProgressBar)
            4 -> AutoCloser.b(target as AutoCloser)
            5 -> QueryInterceptorStatement.a(target as QueryInterceptorStatement)
            else -> {
                val vm = target as RoastViewModel
                vm.repository.updateRecord(vm.currentRecord)
            }
        }
    }
}
