/*
 * Starts the application under Robolectric and checks analytics forwarding and two diagnostic
 * screens, reading what was logged under the "Analytics" tag. logEvent sends an event through the
 * application's measurement object. The tests read a log line that starts with "1 " as an observed
 * event and one that starts with "2 " as a forwarded event. The firmware test only creates that
 * activity and checks what its creation leaves behind: the app config's package name, a tag
 * constant and a registered module.
 */
package app.analytics

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import app.config.AppConfig
import app.module.ModuleRegistry
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.model.AnalyticsManager.ResultStatistics
import com.norlabex.mars.subactivity.FirmwareUpdateActivity
import com.norlabex.mars.subactivity.TestApiActivity
import com.sandbox.smart.cn.R
import dfu.util.HeatListUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Analytics forwarding and diagnostics. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as MarsApplication

    /**
     * Collects the messages ShadowLog captured under the "Analytics" tag for this test.
     */
    private fun logged() = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    /**
     * Every event carries user_role "Advance" and an sbs_event_type equal to its name, so the
     * observed line can be matched on the role as well as the name.
     */
    private fun logEvent(name: String) = app.measurement.logEvent("app", name,
        Bundle().apply { putString("user_role", "Advance"); putString("sbs_event_type", name) })

    @Test
    fun anAllowedResultEventReachesTheSinkThroughTheFilter() {
        // the app puts the result statistics on the allow-list itself
        logEvent(ResultStatistics.export_history_single.name)
        val lines = logged()
        assertTrue(lines.toString(), lines.any {
            it.startsWith("1 ") && it.contains("name=export_history_single") && it.contains("user_role=Advance")
        })
        // The forwarded line lists only event names, as "2 events=" followed by the name.
        assertTrue(lines.toString(), lines.contains("2 events=export_history_single"))
    }

    @Test
    fun anEventNotAllowedIsObservedButNotForwarded() {
        logEvent("Rssi")
        val lines = logged()
        assertTrue(lines.toString(), lines.any { it.startsWith("1 ") && it.contains("name=Rssi") })
        // "Rssi" is not on the allow-list, so a first-stage line appears but no line starting "2 "
        // does.
        assertTrue(lines.toString(), lines.none { it.startsWith("2 ") })
    }

    @Test
    fun theTestScreensCrashButtonThrows() {
        val activity = Robolectric.buildActivity(TestApiActivity::class.java).setup().get()
        try {
            // performClick runs the click listener synchronously, so its exception reaches this
            // try block. fail() throws AssertionError, which is not a RuntimeException, so a
            // button that does not throw still fails the test.
            activity.findViewById<View>(R.id.btn_crash_test).performClick()
            fail("the crash button did not throw")
        } catch (e: RuntimeException) {
            assertEquals("Test Crash Release in testActivity", e.message)
        }
        // Runs whatever the screen left queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theFirmwareScreenStartsTheUpdateCoreWithItsLogSettings() {
        val intent = Intent(app, FirmwareUpdateActivity::class.java)
            .putExtra(Common.KEY_BUNDLE, Bundle().apply { putString(Common.KEY_MAC, "00:11:22:33:44:55") })
        // Only create() is run; every assertion below rests on what the activity's creation sets
        // up.
        val controller = Robolectric.buildActivity(FirmwareUpdateActivity::class.java, intent).create()
        assertEquals(app.packageName, AppConfig.instance.packageName)
        assertEquals("Realtek", HeatListUtils.TAG)
        assertTrue(ModuleRegistry.instance.modules.any { it.name == "rtk-core" })
        // The activity is destroyed and the looper drained so its teardown work runs inside this
        // test.
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
