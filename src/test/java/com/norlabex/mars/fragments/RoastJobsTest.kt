package com.norlabex.mars.fragments

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.norlabex.mars.Common
import com.norlabex.mars.IGTBleInterface
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.persistence.db.AppDatabase
import com.norlabex.mars.subactivity.RoastActivity
import com.norlabex.mars.subservice.SubsvrBle
import com.norlabex.mars.viewmodel.RoastViewModel
import android.widget.RadioButton
import com.google.gson.Gson
import com.norlabex.mars.beans.AppRoastProfile
import com.norlabex.mars.beans.HeatInfo
import com.norlabex.mars.beans.PacketHeat
import com.norlabex.mars.beans.RealtekData
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.fragments.dialog.LoginNoticeDialog
import com.norlabex.mars.fragments.dialog.RorSettingDialog
import com.norlabex.mars.fragments.dialog.ConfirmDialogFragment
import com.norlabex.mars.fragments.dialog.ControlPointDialog
import com.norlabex.mars.fragments.dialog.ControlSettingDialog
import com.norlabex.mars.fragments.dialog.InformationShowDialog
import com.norlabex.mars.fragments.dialog.RoasterReconnectDialog
import com.norlabex.mars.fragments.dialog.TempUnitDialog
import android.view.View
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.subservice.SubSvrForeground
import com.norlabex.mars.viewmodel.RoastTemperatureTask
import com.sandbox.smart.cn.R
import kotlin.jvm.internal.Ref
import android.app.NotificationManager
import android.os.SystemClock
import session.SessionManager
import org.junit.After
import app.api.handlers.DataRepository
import android.widget.EditText
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.fragments.dialog.EditProfileBasicDialog
import com.norlabex.mars.fragments.dialog.AnalyzerInfoDialog
import com.norlabex.mars.fragments.dialog.AnalyzerResultDialog
import com.norlabex.mars.fragments.dialog.ContestYearPickerDialog
import com.norlabex.mars.fragments.dialog.EditPointDialog
import com.norlabex.mars.fragments.dialog.ShareProfileDialog
import com.norlabex.mars.beans.CoffeeProfile
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.subactivity.QrActivity
import android.graphics.Bitmap
import com.norlabex.mars.repository.callback.UserRepository
import model.EmailRequest
import stubs.server.StandInServer
import user.UserInfo
import user.UserInfo2
import java.util.UUID
import androidx.paging.PagingSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Host
import stubs.roaster.RoasterStandIn
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The roast screen, its commands to the roaster, the live chart and the saved record. */
@RunWith(RobolectricTestRunner::class)
class RoastJobsTest {
    /**
     * Read on each use rather than stored, so every access returns the application of the current
     * test.
     */
    private val app: MarsApplication get() = RuntimeEnvironment.getApplication() as MarsApplication
    /**
     * A single thread, so database work submitted through off runs one job at a time and in order;
     * shutdown in tearDown ends it with the test instance.
     */
    private val worker = Executors.newSingleThreadExecutor()

    /** The record upload and the profile save talk to the stand-in server. */
    @org.junit.Before
    fun setUp() {
        Host.sharedServer()
    }

    /** The roast screens a test opened; they close with it, with any dialog they show. */
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<RoastActivity>>()

    /**
     * Screens are destroyed first and the looper drained, so their pending posts run before the
     * singletons they use are cleared and the database is closed.
     */
    @After
    fun tearDown() {
        // Each controller passes through pause, stop and destroy in that order, which also closes
        // any dialog its screen still shows.
        opened.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        // Clearing the signed-in user lets a test that never signs in run as a guest.
        SessionManager.getInstance().user.value = null
        // Both unit flags are global, and tests change them; these are the values the other tests
        // expect.
        Common.isRor30 = false
        Common.isCelsius = true
        // the BLE library's registry lives for the process; the next test's roaster is a new one
        com.clj.fastble.BleManager.getInstance().controller?.run { connectedMap.clear(); tempMap.clear() }
        // Close the database before dropping the instance so its connection is not left open when
        // the next test builds a new one.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        // the repository keeps the database it was made with; the next test's app makes both anew
        DataRepository.instance = null
        // Only new submissions are refused; a database job already running is allowed to finish.
        worker.shutdown()
    }

    /**
     * Runs block on the worker thread and waits for it, so database work stays off the main thread
     * the test runs on. A failure inside block comes back as an ExecutionException from get.
     */
    private fun <T> off(block: () -> T): T = worker.submit(Callable { block() }).get()

    /**
     * Lets the main looper (the roaster's clock) run [ms], in steps of 100 ms with [realPerStep] ms
     * of wall time each: the screen's 1 s timers run on wall time.
     */
    private fun idle(ms: Long = 0, realPerStep: Long = 5) {
        // Example: ms = 250 gives looper steps of 100, 100 and 50 ms, with realPerStep ms of sleep
        // after each one.
        var left = ms
        // do-while, not while: with ms = 0 one zero-length step and one sleep still run, so idle()
        // alone still lets posted work and timers move.
        do {
            val step = minOf(left, 100L)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            Thread.sleep(realPerStep)
            left -= step
        } while (left > 0)
        // Drain whatever is due at the final looper time, including work the last step posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Checks before it waits, so a condition that already holds costs nothing. Waiting is counted
     * in looper time, not wall time, and it throws only after waited goes past timeoutMs; with
     * 5_000 that is after 26 idle calls, 5_200 ms of looper time.
     */
    private fun until(timeoutMs: Long, what: String, realPerStep: Long = 20, check: () -> Boolean) {
        var waited = 0L
        while (!check()) {
            if (waited > timeoutMs) throw AssertionError("timed out waiting for $what")
            idle(200, realPerStep)
            waited += 200
        }
    }

    /** SubsvrBle, created and bound as the system does for the roast screen's bindService. */
    private var bleBound = false

    /**
     * The flag keeps the service from being set up twice in one test, since connectRoaster and
     * each open helper call this.
     */
    private fun bindBle() {
        if (bleBound) return
        bleBound = true
        // setupService creates the service and runs its onCreate, as the system does before
        // binding.
        val service = Robolectric.setupService(SubsvrBle::class.java)
        // After this, a bindService for SubsvrBle returns this binder, made with the same action
        // the screen's intent carries.
        shadowOf(app as Application).setComponentNameAndServiceForBindService(
            ComponentName(app, SubsvrBle::class.java),
            service.onBind(Intent(app, SubsvrBle::class.java).setAction(IGTBleInterface::class.java.name))
        )
    }

    /** The roaster stand-in, connected through SubsvrBle as the pair screen connects it. */
    private fun connectRoaster(): RoasterStandIn {
        Host.installRoaster(app)
        val roaster = RoasterStandIn.current()
        bindBle()
        app.sendBroadcast(Intent("com.norlabex.mars.intent.action.SERVICEMAIN").setPackage(app.packageName)
            .putExtra("DATA", Bundle().apply { putInt("COMMAND", 6); putString("DEVICEMAC", RoasterStandIn.ADDRESS) }))
        // Up to 30 s of looper time for the link to form, with 20 ms of wall time per 100 ms step.
        until(30_000, "the roaster link") { roaster.isConnected }
        // Extra time after the link forms, so the roaster's first answers reach the app before a
        // screen opens.
        idle(1500, realPerStep = 20)
        return roaster
    }

    private fun openManualRoast(): RoastActivity {
        bindBle()
        // Set before the activity is built, since the screen reads it while it starts; the test
        // then opens without a profile in the intent.
        Common.openManualProfile = true
        // The controller is recorded in opened so tearDown closes the screen whatever the test's
        // outcome.
        val activity = Robolectric.buildActivity(RoastActivity::class.java).setup().also { opened += it }.get()
        idle(500)
        return activity
    }

    /**
     * The two-letter ASCII prefix of each command in the order it was written; every command needs
     * at least two bytes.
     */
    private fun written(roaster: RoasterStandIn): List<String> =
        roaster.writtenCommands.map { String(it, 0, 2, Charsets.US_ASCII) }

    /** The bundled profile [asset], as FragOfficialProfilesList hands it to the roast screen. */
    private fun officialProfile(asset: String): AppRoastProfile {
        // The JSON asset is read whole and parsed with Gson into a Profile; its data part is
        // passed separately to the wrapper.
        val profile = Gson().fromJson(app.assets.open(asset).reader().readText(), Profile::class.java)
        return AppRoastProfile(app.resources, profile, profile.data)
    }

    /**
     * The profile rides as a Serializable inside a Bundle under BUNDLE_KEY, and the screen reads
     * it from there.
     */
    private fun openRoast(profile: AppRoastProfile): RoastActivity {
        bindBle()
        val intent = Intent(app, RoastActivity::class.java)
            .putExtra(Common.BUNDLE_KEY, Bundle().apply { putSerializable(Common.ROAST_PROFILE_KEY, profile) })
        val activity = Robolectric.buildActivity(RoastActivity::class.java, intent).setup().also { opened += it }.get()
        idle(500)
        return activity
    }

    /**
     * Two hex digits per byte, for example "0AFF" gives [10, -1]: toByte wraps values above 127,
     * the same way the written byte arrays hold them.
     */
    private fun hexBytes(hex: String): List<Byte> = hex.chunked(2).map { it.toInt(16).toByte() }

    /** Preheats from the screen's button and waits until the roaster reports the temperature reached. */
    private fun preheatToEnd(roaster: RoasterStandIn, frag: FragRoast) {
        // The roaster must already be connected, or no PS command is written and the first wait
        // times out.
        frag.binding!!.preheatButton.performClick()
        until(5_000, "preheat sent") { "PS" in written(roaster) }
        until(120_000, "preheat end") { frag.viewModel.roastingStatus.value == RoastViewModel.RoastingStatus.PRE_HEAT_IN }
    }

    /** Ticks the beans-in box of the preheat-end panel and starts. */
    private fun startRoast(frag: FragRoast) {
        // The start button of the preheat-end panel needs the beans-in box ticked; idle lets the
        // screen react before the click.
        frag.eventControl!!.checkBox.isChecked = true
        idle()
        frag.eventControl!!.materialButton.performClick()
        until(5_000, "roast start") { frag.viewModel.roastingStatus.value == RoastViewModel.RoastingStatus.ROASTING }
    }

    /**
     * Counts rows straight from the local_record table on the worker thread, with no paging or
     * visibility filter.
     */
    private fun recordCount(): Int =
        off { app.database.query("SELECT COUNT(*) FROM local_record", null).use { it.moveToFirst(); it.getInt(0) } }

    @Test
    fun aProfileRoastsFromPreheatToARecordInHistory() {
        val roaster = connectRoaster()
        val frag = openRoast(officialProfile("Official/Classic.json")).fragRoast
        val views = frag.binding!!
        // the status the roaster answered on connect lets the preheat start
        until(5_000, "ready") { frag.viewModel.roastingStatus.value == RoastViewModel.RoastingStatus.READY }
        assertTrue(views.preheatButton.isEnabled)
        preheatToEnd(roaster, frag)
        startRoast(frag)
        // four readings at the roaster's pace: the screen's timer takes one a second
        idle(4_000, realPerStep = 100)
        assertTrue(frag.viewModel.heatList.size >= 3)
        assertTrue(frag.viewModel.heatList.all { it.temperature > 0 })
        assertTrue(views.chart.data!!.lineData.dataSets[0].entryCount >= 3)
        // the readings show their numbers: the temperature in its unit, the heat power applied
        assertTrue(views.temperatureText.text.toString(), Regex("\\d+°C").matches(views.temperatureText.text))
        assertTrue(frag.heatBinding!!.heatText.text.toString().toInt() > 0)
        views.stopButton.performClick()
        // uid is set only once the record row is inserted, so this waits for the local store and
        // not just the record object.
        until(10_000, "record stored") { frag.viewModel.currentRecord?.uid != null }
        // the upload's answer stamps the same row with its cloud id, not a second one
        until(10_000, "record uploaded", realPerStep = 100) { frag.viewModel.currentRecord?.cloudId != null }
        idle(500, realPerStep = 20)
        assertEquals(1, recordCount())
        val stored = frag.viewModel.currentRecord!!
        // No user was signed in, so the record has no account.
        assertEquals(null, stored.userAccount) // a guest's roast
        // no roasted weight typed: the record keeps the raw weight for it
        assertEquals(stored.userData.rawBeanWeight, stored.userData.roastBeanWeight)
        // The view model keeps temperatures as floats and toInt truncates them, so the stored list
        // must hold the same timelines with whole temperatures, in the same order.
        assertEquals(frag.viewModel.heatList.map { it.timeline to it.temperature.toInt() },
            stored.roastData!!.heatList!!.map { it.timeline to it.temperature })
        val history = off { runBlocking {
            // Loads the first page of up to 10 visible records; a LoadResult.Error would fail the
            // cast to Page.
            app.database.localRecordDao.getVisibleRecords().load(PagingSource.LoadParams.Refresh(null, 10, false))
        } } as PagingSource.LoadResult.Page
        assertEquals(listOf(stored.uid), history.data.map { it.uid })
    }

    @Test
    fun anOfficialProfileOpensInTheRoastScreenWithItsTitle() {
        val activity = openRoast(officialProfile("Official/Classic.json"))
        val frag = activity.supportFragmentManager.findFragmentByTag("FragRoast") as FragRoast
        // The fragment is found by its "FragRoast" tag; the profile's name is shown in the title
        // after its weight.
        assertEquals("Classic", frag.viewModel.currentProfile.name)
        assertEquals("100g Classic", activity.tvTitle.text.toString())
        // An official profile can be saved as the user's own but not edited, so only the save item
        // is visible.
        assertTrue(activity.menuItemSave.isVisible)
        assertFalse(activity.menuItemEdit.isVisible)
    }

    @Test
    fun theCurvePacketsSentAreTheOnesTheProfilesHeatPointsGive() {
        val roaster = connectRoaster()
        val profile = officialProfile("Official/Classic.json")
        val frag = openRoast(profile).fragRoast
        frag.binding!!.preheatButton.performClick()
        // Waits for 15 packets whose first byte is D, F or R and whose second is a digit: five of
        // each of the three tags.
        until(10_000, "the curve") { written(roaster).count { it[0] in "DFR" && it[1].isDigit() } >= 15 }
        val heats = frag.viewModel.currentProfile.plannedHeats
        for (tag in listOf("D", "F", "R")) {
            // The expected packets are built from the profile's planned heats by the same helper
            // and turned into bytes, to compare with what was written.
            val expected = PacketHeat.GetPacketList2(heats, tag).map { hexBytes(it) }
            // A second byte from '0' to '4' keeps only the five numbered curve packets of each
            // tag.
            val sent = roaster.writtenCommands.filter { String(it, 0, 1, Charsets.US_ASCII) == tag && it[1] in '0'.code.toByte()..'4'.code.toByte() }
                .map { it.toList() }
            assertEquals(expected, sent)
        }
        // heat power of the second point (75 %) for its 120 s, in the first heat packet
        val d0 = roaster.writtenCommands.first { String(it, 0, 2, Charsets.US_ASCII) == "D0" }
        // The byte at index 2 + 4 + 2 = 8 of the first D0 packet, masked with 0xFF to read it
        // unsigned.
        assertEquals(75, d0[2 + 4 + 2].toInt() and 0xFF)
    }

    @Test
    fun preheatSendsTheProfilesPreheatTemperature() {
        val roaster = connectRoaster()
        val frag = openRoast(officialProfile("Official/Classic.json")).fragRoast
        preheatToEnd(roaster, frag)
        val ps = roaster.writtenCommands.first { String(it, 0, 2, Charsets.US_ASCII) == "PS" }
        // Bytes 4 and 5 as an unsigned big-endian value: for example 0x00 and 0xC8 give 200.
        assertEquals(200, ((ps[4].toInt() and 0xFF) shl 8) or (ps[5].toInt() and 0xFF))
        // At preheat end the panel appears with its start button disabled, since the beans-in box
        // is not ticked.
        assertTrue(frag.eventControl!!.root.visibility == android.view.View.VISIBLE)
        assertFalse(frag.eventControl!!.materialButton.isEnabled)
    }

    @Test
    fun manualControlGoesToTheRoasterDuringTheRoast() {
        val roaster = connectRoaster()
        val frag = openManualRoast().fragRoast
        preheatToEnd(roaster, frag)
        startRoast(frag)
        // the roast's first readings
        idle(2_000, realPerStep = 100)
        // The manual editor opens only after roasting has begun and readings have arrived.
        frag.binding!!.manualButton.performClick()
        idle()
        // the editor starts from the values in force (the heat power read, the profile's fan 30 and
        // drum 50): raising the heat alone leaves fan and drum as they run
        val editor = frag.childFragmentManager.findFragmentByTag("manual_mode") as ConfirmDialogFragment
        val heat = frag.heatBinding!!.heatText.text.toString().toInt()
        // The editor's heat value starts from the heat shown on screen, so the plus click below is
        // checked against a known starting point.
        assertEquals(heat, editor.heatPowerEdit.getValue())
        editor.plusHeatPowerButton.performClick()
        editor.confirmButton.performClick()
        idle(1_500)
        // Each command becomes its two-letter prefix and its third byte as an unsigned int;
        // getOrNull gives null for commands with only two bytes.
        val cmds = roaster.writtenCommands.map { String(it, 0, 2, Charsets.US_ASCII) to (it.getOrNull(2)?.toInt()?.and(0xFF)) }
        // One click of plus adds 5 to the heat power.
        assertTrue(cmds.toString(), ("SH" to heat + 5) in cmds)
        assertTrue(cmds.toString(), ("FS" to 30) in cmds)
        assertTrue(cmds.toString(), ("DS" to 50) in cmds)
    }

    @Test
    fun firstCrackIsMarkedAndItsSettingsSent() {
        val roaster = connectRoaster()
        val frag = openRoast(officialProfile("Official/Classic.json")).fragRoast
        preheatToEnd(roaster, frag)
        startRoast(frag)
        // The first-crack button stays disabled right after the start; the wait below shows it is
        // enabled later in the roast.
        assertFalse(frag.binding!!.crack1Button.isEnabled)
        // the settings dialog raises the first crack's heat by one step
        frag.binding!!.settingButton.performClick()
        idle()
        val settings = frag.childFragmentManager.findFragmentByTag("control_setting") as ControlSettingDialog
        // Tab 1 selects the first crack's settings, so the plus click raises its heat by one step.
        settings.binding!!.spinnerPanel.tabLayout.getTabAt(1)!!.select()
        settings.binding!!.actionButtons.plusButton.performClick()
        // the second crack's fan bar counts from its lowest fan speed
        settings.binding!!.spinnerPanel.tabLayout.getTabAt(2)!!.select()
        // The fan bar's progress is the fan speed minus minHeatPower, so the bar's zero is that
        // lowest value.
        assertEquals(settings.crack2Heat.fanSpeed!! - settings.minHeatPower, settings.binding!!.fanSettingPanel.sbFan.progress)
        settings.binding!!.submitButton.performClick()
        idle()
        // Up to 120 s of looper time for the roast to reach the point where the first crack is
        // allowed.
        until(120_000, "crack 1 allowed") { frag.binding!!.crack1Button.isEnabled }
        frag.binding!!.crack1Button.performClick()
        idle(500)
        val c1 = roaster.writtenCommands.first { String(it, 0, 2, Charsets.US_ASCII) == "C1" }
        // continuous time 90 s, then heat 55 (50 and the settings' step), fan 60
        assertEquals(90, ((c1[2].toInt() and 0xFF) shl 8) or (c1[3].toInt() and 0xFF))
        // Read signed; that is enough for 55, which is below 128.
        assertEquals(55, c1[4].toInt())
        // Marking the crack adds one entry to crackLive and enables the second-crack button.
        assertEquals(1, frag.viewModel.crackLive.value!!.size)
        assertTrue(frag.binding!!.crack2Button.isEnabled)
    }

    @Test
    fun rorIntervalChosenInItsDialogIsKept() {
        val frag = openManualRoast().fragRoast
        // Reset first, so the assertion below shows the change the dialog made.
        Common.isRor30 = false
        frag.binding!!.rorText.performClick()
        idle()
        val dialog = frag.childFragmentManager.findFragmentByTag(RorSettingDialog.TAG) as RorSettingDialog
        dialog.requireView().findViewById<RadioButton>(R.id.rdo_30).performClick()
        dialog.requireView().findViewById<android.view.View>(R.id.btnFinish).performClick()
        idle()
        assertTrue(Common.isRor30)
        // The choice is also written to the "MARS_PREF" preferences in private mode (0), under
        // "30s".
        assertTrue(app.getSharedPreferences("MARS_PREF", 0).getBoolean("30s", false))
    }

    @Test
    fun aControlPointsTimeEditedByLongPressGoesToTheRoasterDuringTheRoast() {
        val roaster = connectRoaster()
        val frag = openRoast(officialProfile("Official/Classic.json")).fragRoast
        preheatToEnd(roaster, frag)
        startRoast(frag)
        // A long press on the chart during the roast opens the control point dialog for a point.
        frag.binding!!.chart.performLongClick()
        idle()
        val dialog = frag.childFragmentManager.findFragmentByTag("control_point") as ControlPointDialog
        // Time and heat are read before the edits, so the checks below can add 5 to each.
        val time = dialog.heat.continuousTime!!
        val heat = dialog.heat.heatPower!!
        dialog.binding!!.timeLayout.btnPlusSeconds.performClick()
        dialog.binding!!.heatPowerLayout.plusButton.performClick()
        // an emptied field steps from its lowest value
        dialog.binding!!.fanLayout.edFan.setText("")
        dialog.binding!!.fanLayout.btnPlusFan.performClick()
        // An emptied fan field plus one step gives "5".
        assertEquals("5", dialog.binding!!.fanLayout.edFan.text.toString())
        dialog.binding!!.confirmButton.performClick()
        idle()
        val heats = frag.viewModel.currentProfile.plannedHeats
        // The edited point is found in the current profile's planned heats by the dialog's
        // pointIndex.
        assertEquals(time + 5, heats[dialog.pointIndex].continuousTime.toInt())
        assertEquals(heat + 5, heats[dialog.pointIndex].heatpower)
        val expected = PacketHeat.GetPacketList2(heats, "D").map { hexBytes(it) }
        // A new curve goes out after the edit, so only the last five D packets are compared with
        // those built from the edited heats.
        until(10_000, "the curve with the point") {
            roaster.writtenCommands.filter { String(it, 0, 1, Charsets.US_ASCII) == "D" && it[1] in '0'.code.toByte()..'4'.code.toByte() }
                .map { it.toList() }.takeLast(5) == expected
        }
        // Sending the changed curve leaves the roast running.
        assertEquals(RoastViewModel.RoastingStatus.ROASTING, frag.viewModel.roastingStatus.value)
    }

    @Test
    fun theInformationDialogConfirmedUnchangedKeepsTheReadings() {
        val frag = openManualRoast().fragRoast
        frag.binding!!.statusText.performClick()
        idle()
        val dialog = frag.childFragmentManager.findFragmentByTag("information_show") as InformationShowDialog
        // The dialog is confirmed without any change.
        dialog.binding!!.button.performClick()
        idle()
        // Both readings stay visible after the unchanged confirm.
        assertEquals(View.VISIBLE, frag.heatBinding!!.root.visibility)
        assertEquals(View.VISIBLE, frag.binding!!.rorText.visibility)
    }

    @Test
    fun fahrenheitChosenForTheReadoutIsKept() {
        val frag = openManualRoast().fragRoast
        frag.binding!!.temperatureText.performClick()
        idle()
        val dialog = frag.childFragmentManager.findFragmentByTag("temp_unit") as TempUnitDialog
        dialog.requireView().findViewById<RadioButton>(R.id.rdo_fahrenheit).performClick()
        dialog.requireView().findViewById<View>(R.id.btnFinish).performClick()
        idle()
        // The default true makes the check fail if the key was never written.
        assertFalse(app.getSharedPreferences("MARS_PREF", 0).getBoolean("CELSIUS", true))
    }

    @Test
    fun losingTheRoasterDuringPreheatOffersToReconnect() {
        val roaster = connectRoaster()
        val frag = openRoast(officialProfile("Official/Classic.json")).fragRoast
        frag.binding!!.preheatButton.performClick()
        until(5_000, "preheat sent") { "PS" in written(roaster) }
        // The link is dropped after PS is written, so the screen is still in preheat when it loses
        // the roaster.
        roaster.dropLink()
        until(10_000, "the reconnect dialog") {
            (frag.childFragmentManager.findFragmentByTag(RoasterReconnectDialog.TAG) as RoasterReconnectDialog?)?.dialog?.isShowing == true
        }
    }

    @Test
    fun aRoastLostMidwayTakesBackItsStatusWithTheReconnectedRoastersAnswer() {
        // The view model is made on its own through its factory; no screen or roaster is involved.
        val vm = RoastViewModel.Factory(app).create(RoastViewModel::class.java)
        vm.updateRoastingStatus(RoastViewModel.RoastingStatus.ROASTING)
        // Losing the device while ROASTING moves the status to ERROR.
        vm.setConnectedDevice(null)
        idle()
        assertEquals(RoastViewModel.RoastingStatus.ERROR, vm.roastingStatus.value)
        // The status answer that arrives after reconnecting restores ROASTING.
        vm.onNotify(RealtekData("4853")) // HS, the status answer after the reconnect
        idle()
        assertEquals(RoastViewModel.RoastingStatus.ROASTING, vm.roastingStatus.value)
    }

    @Test
    fun eachPreheatEndStartsWithTheBeansInBoxUnticked() {
        val frag = openManualRoast().fragRoast
        frag.viewModel.updateRoastingStatus(RoastViewModel.RoastingStatus.PRE_HEAT_IN)
        idle()
        // Ticked during the first preheat end; FINISHED and a second PRE_HEAT_IN must clear it
        // again.
        frag.eventControl!!.checkBox.isChecked = true
        frag.viewModel.updateRoastingStatus(RoastViewModel.RoastingStatus.FINISHED)
        idle()
        frag.viewModel.updateRoastingStatus(RoastViewModel.RoastingStatus.PRE_HEAT_IN)
        idle()
        assertFalse(frag.eventControl!!.checkBox.isChecked)
        // With the box unticked, the start button is disabled too.
        assertFalse(frag.eventControl!!.materialButton.isEnabled)
    }

    @Test
    fun leavingWithNoRoastRunningAsksNothing() {
        val roaster = connectRoaster()
        val activity = openManualRoast()
        val status = activity.fragRoast.viewModel.roastingStatus
        until(5_000, "ready") { status.value == RoastViewModel.RoastingStatus.READY }
        roaster.dropLink()
        // With the roaster gone and no roast running, leaving needs no confirmation.
        until(5_000, "disconnected") { status.value == RoastViewModel.RoastingStatus.DISCONNECTED }
        activity.onBackPressed()
        // The leave dialog stays hidden and the screen finishes at once.
        assertFalse(activity.fragRoast.mDlgLeaveRoasting.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun savingTheProfileSignedOutAsksToLogIn() {
        val activity = openRoast(officialProfile("Official/Classic.json"))
        // The save item is triggered through onOptionsItemSelected with a RoboMenuItem carrying
        // its id.
        activity.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.menu_save_profile))
        idle()
        // With no user signed in, a login notice is shown under the tag "t1" instead of the save
        // dialog.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("t1") is LoginNoticeDialog)
    }

    @Test
    fun theRoastKeepsAForegroundNotificationThatOpensTheRoastScreen() {
        openManualRoast()
        // Pulls started-service intents until one names SubSvrForeground; the sequence ends at
        // null, so first throws if the screen started none.
        val started = generateSequence { shadowOf(app as Application).nextStartedService }
            .first { it.component?.className == SubSvrForeground::class.java.name }
        // The service is built with the intent the screen started it with, then created and given
        // a start command.
        val service = Robolectric.buildService(SubSvrForeground::class.java, started).create().startCommand(0, 1).get()
        assertTrue(SubSvrForeground.running)
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("roastChannel", notification.channelId)
        // savedIntent is the intent inside the notification's PendingIntent, so its component is
        // the screen a tap opens.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(RoastActivity::class.java.name, tap.component!!.className)
    }

    /** 31 readings a second apart, 1 °C a second: the 30 s rise is 60 °C a minute. */
    private fun riseAfterSeries(): RoastViewModel.TemperatureRise? {
        // A bare view model, with the 30 s interval forced on before any readings are added.
        val vm = RoastViewModel.Factory(app).create(RoastViewModel::class.java)
        Common.isRor30 = true
        vm.updateRoastingStatus(RoastViewModel.RoastingStatus.ROASTING)
        idle()
        // Thirty readings at t = 0 to 29 s, 150 + t degrees.
        for (t in 0 until 30) vm.heatList.add(HeatInfo(t.toFloat(), 150 + t))
        // The notification ends with 30 and 180 as four uppercase hex digits each, "001E" and
        // "00B4".
        vm.onNotify(RealtekData("4348" + "%04X".format(30) + "%04X".format(180)))
        // The start time is placed 30 s in the past, so the task sees 30 s of roast when it runs.
        val start = Ref.ObjectRef<Long?>().apply { element = SystemClock.elapsedRealtime() - 30_000 }
        // One run of the task adds the 31st reading, which the size check confirms.
        RoastTemperatureTask(start, vm).run()
        idle()
        assertEquals(31, vm.heatList.size)
        // Null when the rise is not published for the current user.
        return vm.riseLive.value
    }

    @Test
    fun rateOfRiseComesFromTheTemperatureSeries() {
        // A signed-in user with Groups.ROLE_LV1.
        SessionManager.getInstance().user.value = UserEntity("a@b.c", "1", "A", "token", null, null, null, null,
            null, null, Groups.ROLE_LV1, 0, null, null)
        val rise = riseAfterSeries()!!
        // From 150 °C at 0 s to 180 °C at 30 s is 1 °C a second, so 60 per minute.
        assertEquals(60.0, rise.perMinute, 0.001)
    }

    @Test
    fun rateOfRiseIsHiddenForTheLowestRole() {
        // With no user signed in, riseLive stays null.
        SessionManager.getInstance().user.value = null
        assertNull(riseAfterSeries())
    }

    @Test
    fun aRoastStoppedDuringPreheatStoresNoRecord() {
        val roaster = connectRoaster()
        val frag = openManualRoast().fragRoast
        frag.binding!!.preheatButton.performClick()
        until(5_000, "preheat sent") { "PS" in written(roaster) }
        // Three seconds of preheat on wall-clock timers before the stop.
        idle(3_000, realPerStep = 100)
        frag.binding!!.stopButton.performClick()
        until(10_000, "finished") { frag.viewModel.roastingStatus.value == RoastViewModel.RoastingStatus.FINISHED }
        idle(500)
        // Stopped before the roast began: no record object and no row.
        assertNull(frag.viewModel.currentRecord)
        assertEquals(0, recordCount())
    }

    /** A new account of the stand-in server (a member), signed in as the app signs in: the session and the stored user. */
    private fun signIn(): UserInfo {
        val server = Host.sharedServer() as StandInServer
        // Eight characters of a random UUID make each test's email new, so sign-up never meets an
        // existing account.
        val email = "r" + UUID.randomUUID().toString().take(8) + "@example.com"
        val form = UserInfo2().apply { this.email = email; password = "Secret123"; nickname = "Roaster" }
        // A status of 1 in the body is taken as a successful sign-up; body() is null on an HTTP
        // error and the !! fails the test there.
        assertEquals(1, UserRepository.api.signUp(form).execute().body()!!.status)
        java.net.URL(server.verificationLink(email)!!).openStream().use { it.readBytes() }
        val login = EmailRequest().apply { this.email = email; password = "Secret123" }
        // The user info is read from the login answer's body under USER_KEY.
        val user = UserRepository.service.register(login).execute().body()!!.getBody(UserRepository.USER_KEY, UserInfo::class.java)!!
        val entity = AppHelpers.N(user)
        // The entity is saved off the main thread, then set as the session's user.
        off { app.repository.saveUser(entity) }
        SessionManager.getInstance().user.value = entity
        return user
    }

    @Test
    fun aMembersRoastIsPostedOnceWhileTheRecordSyncRuns() {
        val user = signIn()
        // the database service with the network up posts records not yet uploaded, as the roast screen does
        Host.networkUp(app)
        val sync = Robolectric.buildService(com.norlabex.mars.subservice.SubsvrDB::class.java).create().get()
        val roaster = connectRoaster()
        val frag = openManualRoast().fragRoast
        preheatToEnd(roaster, frag)
        startRoast(frag)
        idle(3_000, realPerStep = 100)
        // the roast screen's store and post wait on the serial executor; the network comes up
        // again meanwhile, and the sync's pass queues behind them, before the post's answer
        val gate = java.util.concurrent.CountDownLatch(1)
        // This job blocks the serial executor, so the screen's store and post queue behind it.
        frag.viewModel.executors.serialExecutor.execute { gate.await() }
        frag.binding!!.stopButton.performClick()
        until(10_000, "record made") { frag.viewModel.currentRecord != null }
        // The network coming back starts a sync pass while the post is still waiting.
        sync.onStateChange(connectivity.ConnectivityListener.ConnectivityState.Connected(true))
        // Wall time for the sync pass to queue behind the blocked work before the gate opens.
        Thread.sleep(500)
        gate.countDown()
        until(10_000, "record uploaded", realPerStep = 100) { frag.viewModel.currentRecord?.cloudId != null }
        idle(2_000, realPerStep = 50)
        val answer = Host.serverPost((Host.sharedServer() as StandInServer).baseUrl(), user.token,
            "api/results/query", "{\"page\":0,\"size\":100}")
        // The server's result list is fetched and "resultId" counted; exactly one means the roast
        // was posted once.
        assertEquals(answer, 1, Regex("\"resultId\"").findAll(answer).count())
        // One local row, too: the upload stamped the same record.
        assertEquals(1, recordCount())
    }

    @Test
    fun anOfficialProfileIsSavedAsTheUsersOwnFromTheRoastScreen() {
        signIn()
        val activity = openRoast(officialProfile("Official/Classic.json"))
        activity.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.menu_save_profile))
        idle()
        // The save dialog is shown by the roast fragment, so it is found in its child manager.
        val dialog = activity.fragRoast.childFragmentManager.findFragmentByTag(EditProfileBasicDialog.TAG) as EditProfileBasicDialog
        dialog.requireView().findViewById<EditText>(R.id.ed_profile_name).setText("My Classic")
        idle()
        dialog.requireView().findViewById<android.view.View>(R.id.confirm_control_setting).performClick()
        // cloudId is set once the server's answer to the save arrives.
        until(10_000, "the saved profile", realPerStep = 100) { activity.fragRoast.viewModel.currentProfile.cloudId != null }
        val saved = activity.fragRoast.viewModel.currentProfile
        assertEquals(com.norlabex.mars.beans.roast.ProfileRole.User, saved.role)
        // The title shows the new name after the weight, and the profile is now editable.
        assertEquals("100g My Classic", activity.tvTitle.text.toString())
        assertTrue(activity.menuItemEdit.isVisible)
        idle()
        // The dialog is gone once the save completes.
        assertNull(activity.fragRoast.childFragmentManager.findFragmentByTag(EditProfileBasicDialog.TAG))
    }

    /**
     * A dialog the system re-creates (on rotation, or a restored process) has lost its caller and
     * closes at once. The analyzer screen hosts them all, with its own info dialog up.
     */
    @Test
    fun dialogsTheSystemRecreatesCloseAtOnce() {
        // The analyzer screen hosts every dialog; its own info dialog is up before the others are
        // shown.
        val host = Robolectric.buildActivity(QrActivity::class.java).setup()
        val qr = host.get()
        // The dialogs read the screen's bitmaps, so a small 8 by 8 bitmap is set for both.
        qr.originalBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        qr.previewBitmap = qr.originalBitmap
        val dialogs = mapOf(
            "result" to AnalyzerResultDialog(qr),
            "control_point" to ControlPointDialog({ _, _ -> }, 0, Heat(0, 50, 0, 50, 50, 0, 60), 600),
            "edit_point" to EditPointDialog(null),
            "basic" to EditProfileBasicDialog(false, officialProfile("Official/Classic.json"),
                object : FragRoast.RoastFragmentListener { override fun onProfileSaved(isNew: Boolean, coffeeProfile: CoffeeProfile?) {} }),
            "share" to ShareProfileDialog("p1", null),
            "years" to ContestYearPickerDialog { _, _ -> },
            "manual_mode" to ConfirmDialogFragment(qr, true, DeviceModel.R1, RoastViewModel.RoastingStatus.ROASTING, 0, HeatInfo(0f, 200), null))
        // Each dialog is shown under its map key, so that key finds it after the screen is
        // re-created.
        dialogs.forEach { (tag, dialog) -> dialog.show(qr.supportFragmentManager, tag) }
        idle()
        assertTrue(dialogs.values.all { it.dialog?.isShowing == true })
        assertNotNull(qr.supportFragmentManager.findFragmentByTag("AnalyzerInfoDialog"))
        // Re-creation saves and restores the fragments as the system does on rotation.
        host.recreate()
        idle()
        val activity = host.get()
        // The host screen must survive; only the re-created dialogs close.
        assertFalse(activity.isFinishing || activity.isDestroyed)
        // The tag is the assertion message, so a failure names the dialog that stayed.
        dialogs.keys.forEach { assertNull(it, activity.supportFragmentManager.findFragmentByTag(it)) }
        // the info dialog up now is the new screen's own, not the restored copy
        assertSame(activity, (activity.supportFragmentManager.findFragmentByTag("AnalyzerInfoDialog") as AnalyzerInfoDialog).mCallback)
    }
}
