/*
 * Adapts one object to six callback interfaces, so a single instance can serve as an image
 * analyzer, completer resolver, predicate, function, window-insets listener or navigation
 * listener. Each interface method casts target to the one type it needs, then forwards to it
 * directly or through runLibraryLambda with an owner class and method name. Only attachCompleter
 * reads kind. Every other method ignores it, so target must match whichever method the caller
 * invokes, or the cast throws ClassCastException.
 */
package androidx.camera.camera2.internal.compat.workaround

import android.content.ClipData
import android.database.Cursor
import android.view.MenuItem
import android.view.View
import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.processing.runLibraryLambda
import androidx.arch.core.util.Function
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Predicate
import androidx.core.view.GravityCompat
import androidx.core.view.WindowInsetsCompat
import com.sydatix.camerax_mlkit_pack.CameraxManager
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.common.util.concurrent.ListenableFuture
import com.google.android.material.internal.ViewUtils
import com.google.android.material.navigation.NavigationView
import com.google.android.material.search.SearchView
import com.norlabex.mars.HomeActivity

class MultiCallbackAdapter(
    val target: Any,
    val kind: Int
) : CallbackToFutureAdapter.Resolver<Any?>,
    Predicate<Any?>,
    ImageAnalysis.Analyzer,
    Function<Any?, Any?>,
    ViewUtils.OnApplyWindowInsetsListener,
    NavigationView.OnNavigationItemSelectedListener {

    override fun analyze(imageProxy: ImageProxy) {
        CameraxManager.a(target as CameraxManager, imageProxy)
    }

    override fun apply(input: Any?): Any? {
        // The transport event store's clean-up reads (count, log source) rows from the cursor's
        // current position to the end and records each as dropped, MESSAGE_TOO_OLD.
        return runLibraryLambda(
            SQLiteEventStore::class.java, "lambda\$cleanUp\$11",
            target as SQLiteEventStore, input as Cursor
        )
    }

    /**
     * The chosen lambda's return value becomes attachCompleter's result, which
     * CallbackToFutureAdapter keeps only as a debug tag for the future.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        // kind picks the completer handler, and any value other than 0, 1 or 2 takes the last
        // branch. Kind 0's owner (WaitForRepeatingRequestStart) is not in the served camera2, so
        // its constructor's completer lambda is looked up on the target's own class.
        return when (kind) {
            0 -> runLibraryLambda(target.javaClass, "lambda\$new\$0", target, completer)
            // Kind 1 passes the Camera2CameraControl before the completer. The else branch passes
            // null in that place instead, because nonCancellationPropagating's lambda comes from a
            // static method.
            1 -> runLibraryLambda(
                Camera2CameraControl::class.java, "lambda\$clearCaptureRequestOptions\$5",
                target as Camera2CameraControl, completer
            )
            2 -> runLibraryLambda(
                LiveDataObservable::class.java, "lambda\$fetchData\$1",
                target as LiveDataObservable<*>, completer
            )
            else -> runLibraryLambda(
                Futures::class.java, "lambda\$nonCancellationPropagating\$0",
                null, target as ListenableFuture<*>, completer
            )
        }
    }

    /**
     * If the lambda returns null, the cast to the non-null WindowInsetsCompat throws
     * NullPointerException.
     */
    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat,
        padding: ViewUtils.RelativePadding
    ): WindowInsetsCompat {
        return runLibraryLambda(
            SearchView::class.java, "lambda\$setUpToolbarInsetListener\$4",
            target as SearchView, v, insets, padding
        ) as WindowInsetsCompat
    }

    /**
     * The drawer closes from the start edge before the item is handled, and returning true makes
     * NavigationView show the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val act = target as HomeActivity
        act.binding.drawerLayout.closeDrawer(GravityCompat.START)
        act.handleNavigationItem(item.itemId)
        return true
    }

    override fun test(value: Any?): Boolean {
        // A null value passes the nullable cast and reaches the predicate. Any other value that is
        // not a ClipData.Item throws ClassCastException before test runs.
        return (target as java.util.function.Predicate<ClipData.Item?>).test(value as ClipData.Item?)
    }
}
