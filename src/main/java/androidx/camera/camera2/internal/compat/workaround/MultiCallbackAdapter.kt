package androidx.camera.camera2.internal.compat.workaround

import a3.RowProcessor
import android.content.ClipData
import android.database.Cursor
import android.view.MenuItem
import android.view.View
import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.utils.futures.Futures
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Predicate
import androidx.core.view.GravityCompat
import androidx.core.view.WindowInsetsCompat
import com.sydatix.camerax_mlkit_pack.CameraxManager
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.material.internal.ViewUtils
import com.google.android.material.navigation.NavigationView
import com.google.android.material.search.SearchView
import com.norlabex.mars.HomeActivity
import com.norlabex.mars.fragments.dialog.BaseBindingDialogFragment

/**
 * One object serves several callback interfaces. Each method casts target to the type it needs, so
 * a target of the wrong type fails with ClassCastException only when that callback fires.
 */
class MultiCallbackAdapter(
    val target: Any,
    val kind: Int
) : CallbackToFutureAdapter.Resolver<Any?>,
    Predicate<Any?>,
    ImageAnalysis.Analyzer,
    RowProcessor.RowCallback,
    ViewUtils.OnApplyWindowInsetsListener,
    NavigationView.OnNavigationItemSelectedListener {

    override fun analyze(imageProxy: ImageProxy) {
        CameraxManager.a(target as CameraxManager, imageProxy)
    }

    override fun apply(input: Any?): Any? {
        val row = target as RowProcessor
        val cursor = input as Cursor

        // Reads from the cursor's current position to the end, so an empty cursor reports nothing.
        // Column 0 must hold an int and column 1 the text.
        while (cursor.moveToNext()) {
            val id = cursor.getInt(0)
            val text = cursor.getString(1)
            row.reportDropped(id, LogEventDropped.Reason.MESSAGE_TOO_OLD, text)
        }
        return null
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        // kind picks the completer handler, and any value other than 0, 1 or 2 takes the last
        // branch.
        return when (kind) {
            0 -> WaitForRepeatingRequestStart.a(target as WaitForRepeatingRequestStart, completer)
            1 -> Camera2CameraControl.f(target as Camera2CameraControl, completer)
            2 -> LiveDataObservable.d(target as LiveDataObservable, completer)
            else -> Futures.a(target as BaseBindingDialogFragment<*>, completer)
        }
    }

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat,
        padding: ViewUtils.RelativePadding
    ): WindowInsetsCompat {
        return SearchView.a(target as SearchView, v, insets, padding)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val act = target as HomeActivity
        // The drawer is closed before the item is handled. Returning true marks the selection as
        // handled.
        act.binding.drawerLayout.closeDrawer(GravityCompat.START)
        act.handleNavigationItem(item.itemId)
        return true
    }

    override fun test(value: Any?): Boolean {
        // A null value is passed to the wrapped predicate unchanged.
        return (target as java.util.function.Predicate<ClipData.Item>).test(value as ClipData.Item?)
    }
}
