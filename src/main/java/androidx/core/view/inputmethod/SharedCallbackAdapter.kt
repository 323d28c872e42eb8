/*
 * Lets one object serve as any of several Android, library and app callbacks. Each override casts
 * target to the type that callback works on, and where two behaviours share one interface it
 * switches on kind. For refresh, kind 4 reloads the history list, 5 the share-profile list, and
 * any other kind the share-results list. For activity results, kind 0 handles the Bluetooth
 * dialog's permission request and any other kind recreates an Activity. A target that does not
 * match the path taken fails at its cast with ClassCastException, so kind and target must be
 * chosen together.
 */
package androidx.core.view.inputmethod

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.camera.core.processing.runLibraryLambda
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.norlabex.mars.Common
import com.norlabex.mars.decorators.TemperatureSeekBar
import com.norlabex.mars.fragments.FragHistoryList
import com.norlabex.mars.fragments.FragShareProfileList
import com.norlabex.mars.fragments.FragShareResultsList
import com.norlabex.mars.fragments.dialog.BeanWeightDialog as EditHistoryDialog
import com.norlabex.mars.fragments.dialog.RequestBleEnableDialog
import com.norlabex.mars.repository.callback.RoastRepository
import com.sandbox.smart.cn.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import events.EventSource
import relay.BundleHolder
import reports.FileHandle
import scheduling.SyncTask
import sync.TaskCallback
import tasks.Callback
import tasks.TaskResult

/**
 * Shared callback object; [kind] selects which behaviour applies to [target].
 */
class SharedCallbackAdapter(
    val target: Any?,
    val kind: Int,
) :
    InputConnectionCompat.OnCommitContentListener,
    EventSource.BundleListener,
    TaskCallback,
    Callback,
    SwipeRefreshLayout.OnRefreshListener,
    TemperatureSeekBar.TemperatureListener,
    ActivityResultCallback<Any?> {
    /**
     * Passes the commit on through runLibraryLambda, naming a lambda of InputConnectionCompat,
     * with a null first argument, then target as the View, then the content info, flags and
     * bundle; the returned value must be a Boolean or the cast throws.
     */
    override fun onCommitContent(inputContentInfo: InputContentInfoCompat, i: Int, bundle: Bundle?): Boolean =
        runLibraryLambda(
            InputConnectionCompat::class.java,
            "lambda\$createOnCommitContentListenerUsingPerformReceiveContent\$0",
            null, target as View, inputContentInfo, i, bundle
        ) as Boolean

    override fun onBundleReceived(bundle: Bundle) {
        (target as BundleHolder).delegate.deliver(bundle)
    }

    /**
     * Returns true whenever the task succeeded, whatever file.delete() returned, and false when it
     * failed; for example, a successful task whose file is already gone still yields true.
     */
    override fun deleteFileAsync(result: TaskResult): Any {
        val deleted: Boolean
        if (result.isSuccessful()) {
            val handle = result.getResult() as FileHandle
            handle.getId()
            val file = handle.getFile()
            if (file.delete()) {
                file.path
            } else {
                file.path
            }
            deleted = true
        } else {
            result.getException()
            deleted = false
        }
        return deleted
    }

    /**
     * Schedules every session the store loads, each with the value 1, and returns null; an empty
     * list schedules nothing.
     */
    override fun execute(): Any? {
        val task = target as SyncTask
        for (session in task.store.loadSessions()) {
            task.scheduler.schedule(session, 1)
        }
        return null
    }

    override fun onRefresh() {
        when (kind) {
            4 -> {
                val list = target as FragHistoryList
                Common.apiFirstCall[Common.Api.userResult] = false
                list.binding.ryviewList.scrollToPosition(0)
                // Without a loaded user nothing is fetched and the tab selection is left alone.
                val user = list.viewModel.userLiveData.value
                if (user != null) {
                    list.viewModel.getUserResultFromServer(user)
                    // After a reload started from tab 1, the first tab is selected again.
                    // tabPosition is reset too, so it matches the TabLayout.
                    if (list.tabPosition == 1) {
                        // If the fragment has no view, layout is null and no tab is selected, yet
                        // tabPosition is still set to 0.
                        val layout = list.view?.findViewById<TabLayout>(R.id.tab_history)
                        layout?.getTabAt(0)?.select()
                        list.tabPosition = 0
                    }
                }
            }
            // Any kind other than 4 or 5 is treated as FragShareResultsList.
            // The list scrolls to the top and its collection restarts with a forced refresh; the
            // swipe spinner is cleared at once.
            5 -> {
                val list = target as FragShareProfileList
                list.binding!!.recyclerView.scrollToPosition(0)
                // The old job is cancelled before the new one starts, so only one collector
                // submits pages; collectLatest also drops work on older data when newer data
                // arrives.
                list.refreshJob?.cancel()
                list.refreshJob = list.lifecycleScope.launch {
                    list.viewModel.getShareProfiles(true).collectLatest {
                        list.shareProfileAdapter.submitData(it)
                    }
                }
                // This is set right after launch rather than when data arrives, so the spinner
                // does not track loading.
                list.binding!!.swipeRefresh.isRefreshing = false
            }
            else -> {
                val list = target as FragShareResultsList
                list.cancelJobs()
                list.refreshJob = list.lifecycleScope.launch {
                    RoastRepository.getShareResults(true).collectLatest {
                        list.shareResultsAdapter.submitData(it)
                    }
                }
                list.binding!!.swipeRefresh.isRefreshing = false
            }
        }
    }

    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                val dialog = target as RequestBleEnableDialog
                val permissions = result as Map<*, *>
                // all() is true on an empty map, so a result with no entries counts as fully
                // granted.
                val allGranted = permissions.entries.all { it.value as Boolean }
                if (allGranted) {
                    // Only below API 31 is an enabled location provider required first.
                    if (Build.VERSION.SDK_INT < 31) {
                        val manager = dialog.requireContext().getSystemService("location") as LocationManager
                        val networkEnabled = manager.isProviderEnabled("network")
                        val gpsEnabled = manager.isProviderEnabled("gps")
                        // Neither location provider is on: open the location settings instead
                        if (!networkEnabled && !gpsEnabled) {
                            // Returning here skips both the Bluetooth check and the connect
                            // dialog.
                            dialog.settingsLauncher.launch(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
                            return
                        }
                    }
                    // Even with all permissions granted, the connect dialog shows only if
                    // Bluetooth is on.
                    if (dialog.checkBleEnabled()) {
                        dialog.showConnectDialog()
                    }
                } else {
                    dialog.binding!!.contentText.text = dialog.getString(R.string.no_permission)
                }
            }
            else -> {
                // Any kind other than 0 is treated as a result for the settings screen (its
                // SettingActivity is not written yet; only Activity.recreate is used).
                val activity = target as Activity
                // -1 is Activity.RESULT_OK; any other code leaves the activity as it is.
                if ((result as ActivityResult).resultCode == -1) {
                    activity.recreate()
                }
            }
        }
    }

    override fun updateRoomTemperature(room: Int) {
        val dialog = target as EditHistoryDialog
        if (Common.useCelsius) {
            dialog.roomTempValue.setText(room.toString())
        } else {
            // The shown value is converted and rounded to one decimal: a conversion of 77.46 gives
            // 774.6, which rounds to 775 and is shown as 77.5. The stored roomTemperature below
            // keeps the unconverted room value.
            dialog.roomTempValue.setText((Math.round(Common.convertTemperature(room) * 10.0) / 10.0).toString())
        }
        dialog.editedHistory.roomTemperature = room
    }
}
