package com.norlabex.mars.subservice

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.BleManager
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.Common
import com.norlabex.mars.beans.ConnectionInfo
import com.norlabex.mars.beans.Device
import com.norlabex.mars.beans.RealtekData.GTMARS
import com.norlabex.mars.fragments.BleDisconnectFragment
import com.norlabex.mars.fragments.FragBleDeviceConnect
import com.norlabex.mars.fragments.ScanningFragment
import com.norlabex.mars.repository.callback.UserRepository
import com.norlabex.mars.subactivity.BindDeviceActivity
import com.norlabex.mars.subactivity.ConnectDeviceActivity
import com.norlabex.mars.subactivity.TestFirmwareActivity
import com.sandbox.smart.cn.R
import model.EmailRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import session.SessionManager
import start.Host
import stubs.roaster.RoasterStandIn
import stubs.server.StandInServer
import user.UserInfo
import user.UserInfo2
import java.time.Duration
import java.util.UUID

/** The pair screen's scan, connect, status and disconnect, and the BLE service under them. */
@RunWith(RobolectricTestRunner::class)
class BleJobsTest {
    /**
     * Read on each access rather than stored, since Robolectric builds a new application for every
     * test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var roaster: RoasterStandIn
    /**
     * Null until openPairScreen runs; tearDown tears down whatever it holds.
     */
    private var screen: ActivityController<ConnectDeviceActivity>? = null

    @Before
    fun setUp() {
        // The returned server isn't kept here; tests that need it call sharedServer again and cast
        // it to StandInServer.
        Host.sharedServer()
        // The BLE library and the session live for the process; each test's app starts with none.
        BleManager.getInstance().application = null
        SessionManager.getInstance().onDisconnected(null)
        Host.installRoaster(app)
        roaster = RoasterStandIn.current()
        Host.serveBoundServices(app)
    }

    @After
    fun tearDown() {
        // Safe calls skip the lifecycle when a test never opened the pair screen; a screen built
        // elsewhere, as in the firmware test, is destroyed by that test itself.
        screen?.pause()?.stop()?.destroy()
        // connectedMap and tempMap live in the library's singleton beyond the test, so both are
        // emptied to keep a link from one test from showing as connected in the next; a null
        // controller is skipped.
        BleManager.getInstance().controller?.run { connectedMap.clear(); tempMap.clear() }
        SessionManager.getInstance().user.value = null
    }

    /** Lets the main looper run [ms] while real time passes too (the BLE queue runs on its own thread). */
    private fun idle(ms: Long = 0) {
        var left = ms
        do {
            // Advances looper time in slices of at most 100 ms and sleeps 10 ms of real time after
            // each, so idle(250) runs slices of 100, 100 and 50 ms with about 30 ms of sleep, and
            // idle(0) still runs one zero-length slice.
            val step = minOf(left, 100L)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            Thread.sleep(10)
            left -= step
        } while (left > 0)
        // A final idle runs whatever the last slice posted for now without moving the clock any
        // further.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits [timeoutMs] of the looper's time, and at least 10 s of real time on a slow machine. */
    private fun until(timeoutMs: Long, what: String, check: () -> Boolean) {
        var waited = 0L
        val realEnd = System.currentTimeMillis() + 10_000
        while (!check()) {
            // The wait fails only once both limits are passed, more than timeoutMs of looper time
            // and the 10 s real deadline, so until(5_000) polls at least 26 rounds (5200 ms) and
            // also for at least 10 s of wall time.
            if (waited > timeoutMs && System.currentTimeMillis() > realEnd) throw AssertionError("timed out waiting for $what")
            idle(200)
            waited += 200
        }
    }

    private fun openPairScreen(): ConnectDeviceActivity {
        val controller = Robolectric.buildActivity(ConnectDeviceActivity::class.java).setup()
        screen = controller
        idle()
        return controller.get()
    }

    /**
     * Pages are swapped in the fragment manager, so the page a user sees is the first visible
     * fragment; it is null while none is visible, and callers assert with !!.
     */
    private fun ConnectDeviceActivity.shown() =
        supportFragmentManager.fragments.firstOrNull { it.isVisible }

    /** The text of a view of the page shown now (the pages keep views of the same ids). */
    private fun ConnectDeviceActivity.text(id: Int) =
        shown()!!.requireView().findViewById<TextView>(id)!!.text.toString()

    /** A finger's tap in the middle of a view (the scan list's rows watch touches, not clicks). */
    private fun tap(v: View) {
        // The position comes from the view's place in its window, because the events go to the
        // root view, which routes them to the child under that point.
        val at = IntArray(2)
        v.getLocationInWindow(at)
        val x = at[0] + v.width / 2f
        val y = at[1] + v.height / 2f
        val t = SystemClock.uptimeMillis()
        v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event is stamped 50 ms after the down at the same point, so the pair reads as a
        // tap rather than a drag.
        v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun scan(activity: ConnectDeviceActivity): RecyclerView {
        activity.findViewById<View>(R.id.btn_scan_ble)!!.performClick()
        idle()
        // The list is looked up on the page shown after the scan button is clicked, which
        // theScanListsTheRoaster expects to be ScanningFragment.
        val list = activity.shown()!!.requireView().findViewById<RecyclerView>(R.id.recycle_item)!!
        // Scan results come from the BLE queue's thread, so rows are waited for rather than
        // expected at once.
        until(5_000, "the scan list") { list.childCount > 0 }
        return list
    }

    /** Scan, tap the roaster's row, tap connect: as a user pairs the roaster. */
    private fun pair(activity: ConnectDeviceActivity) {
        val list = scan(activity)
        // Taps the first row; the connect button is then looked up on whichever page shows after
        // that tap.
        tap(list.getChildAt(0)!!)
        idle()
        activity.shown()!!.requireView().findViewById<View>(R.id.btn_connect_ble)!!.performClick()
    }

    @Test
    fun theScanListsTheRoaster() {
        val activity = openPairScreen()
        assertTrue(activity.shown() is BleDisconnectFragment)
        val list = scan(activity)
        assertTrue(activity.shown() is ScanningFragment)
        val row = list.getChildAt(0)!!
        assertEquals(RoasterStandIn.NAME, row.findViewById<TextView>(R.id.tv_device_name)!!.text.toString())
        assertEquals("523101", row.findViewById<TextView>(R.id.tv_device_mac)!!.text.toString())
        // No setRssi call is made in this test, so the row's signal is expected at -58, formatted
        // through the same ble_signal string that the app uses.
        assertEquals(activity.getString(R.string.ble_signal).format(-58),
            row.findViewById<TextView>(R.id.tv_device_signal)!!.text.toString())
    }

    @Test
    fun tappingTheRoasterConnectsAndShowsItsStatus() {
        // Set before the screen opens, so both the scan and the later polls report -61.
        roaster.setRssi(-61)
        val activity = openPairScreen()
        pair(activity)
        until(15_000, "the connected page") { activity.shown() is FragBleDeviceConnect }
        assertTrue(roaster.isConnected)
        assertEquals(RoasterStandIn.NAME, activity.text(R.id.tv_device_name))
        assertEquals(RoasterStandIn.ADDRESS, activity.text(R.id.tv_device_mac))
        // Firmware and voltage are filled in after connecting, so each is waited for instead of
        // read once.
        until(5_000, "the firmware") { activity.text(R.id.tv_device_firmware) == "1.2.0.0" }
        until(5_000, "the voltage") { activity.text(R.id.tv_device_voltage) == "220V" }
        // the signal is polled every 5 s
        until(15_000, "the signal") {
            activity.text(R.id.tv_device_signal) == activity.getString(R.string.ble_signal).format(-61)
        }
        // the status command went out after the reads
        assertEquals("HS", String(roaster.lastCommand!!, Charsets.US_ASCII))
    }

    @Test
    fun disconnectDropsTheLinkAndReturnsToTheScanPage() {
        val activity = openPairScreen()
        pair(activity)
        until(15_000, "the connected page") { activity.shown() is FragBleDeviceConnect }
        activity.findViewById<View>(R.id.btn_disconnect_ble)!!.performClick()
        until(5_000, "the disconnected page") { activity.shown() is BleDisconnectFragment }
        assertFalse(roaster.isConnected)
        assertTrue(BleManager.getInstance().getConnectedDevices().isEmpty())
    }

    /** A new account of the stand-in server, signed in as the app signs in; returns its e-mail. */
    private fun signIn(server: StandInServer): String {
        // A random eight-character part makes each address new to the server, so the sign-up can't
        // clash with accounts made by other tests.
        val email = "b" + UUID.randomUUID().toString().take(8) + "@example.com"
        val form = UserInfo2().apply { this.email = email; password = "Secret123"; nickname = "Bea" }
        // The sign-up must return status 1 before the account is verified and logged in.
        assertEquals(1, UserRepository.api.signUp(form).execute().body()!!.status)
        // the user opens the verification mail's link
        java.net.URL(server.verificationLink(email)).readText()
        val login = EmailRequest().apply { this.email = email; password = "Secret123" }
        // Logs in with the same credentials through service.register and takes the user from the
        // response body under USER_KEY.
        val user = UserRepository.service.register(login).execute().body()!!.getBody(UserRepository.USER_KEY, UserInfo::class.java)!!
        // Both server tests call this before opening the pair screen, so the session already holds
        // a user when the roaster connects.
        SessionManager.getInstance().user.value = AppHelpers.N(user)
        return email
    }

    @Test
    fun theConnectedRoasterIsRegisteredOnTheServerForTheUser() {
        val server = Host.sharedServer() as StandInServer
        val email = signIn(server)

        val activity = openPairScreen()
        pair(activity)
        // The record only appears after pairing, so it is polled by the roaster's address until it
        // is non-null.
        until(15_000, "the roaster on the server") { server.roaster(RoasterStandIn.ADDRESS) != null }
        val record = server.roaster(RoasterStandIn.ADDRESS)!!
        assertEquals(email, record.get("owner").asString)
        assertEquals("R1", record.get("model").asString)
    }

    @Test
    fun aRoasterDueForCleaningShowsTheReminderAndOkLogsTheCleaning() {
        val server = Host.sharedServer() as StandInServer
        signIn(server)
        // 30 roasts since the tunnel was cleaned: an R1's tunnel is due
        server.setRoasterMeta0(RoasterStandIn.ADDRESS, "001E000A00000000")
        val activity = openPairScreen()
        pair(activity)
        until(15_000, "the cleaning reminder") {
            // Only a showing dialog that has the tunnel OK button counts, so some other dialog
            // being the latest doesn't end the wait.
            ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.btn_tunnel_ok) != null } == true
        }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.ly_tunnel_cleaning)!!.visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ly_inside_cleaning)!!.visibility)
        // The server's meta0 is blanked before OK is clicked, so the value awaited next must be
        // one written after the click.
        server.setRoasterMeta0(RoasterStandIn.ADDRESS, "")
        dialog.findViewById<View>(R.id.btn_tunnel_ok)!!.performClick()
        // the tunnel's counter is zeroed on the server and in the roaster's slot 0
        until(5_000, "the cleaning record") { server.roaster(RoasterStandIn.ADDRESS)!!.get("meta0")?.asString == "0000000A00000000" }
        assertFalse(dialog.isShowing)
        until(5_000, "slot 0 rewritten") { roaster.getMetadata(0) == "0000000A00000000" }
    }

    @Test
    fun theFirmwareTestScreenClearsTheRoastersOwnCounter() {
        roaster.setMetadata(0, "001E000A00000000")
        val activity = openPairScreen()
        pair(activity)
        until(15_000, "the connected page") { activity.shown() is FragBleDeviceConnect }
        idle(1_000)
        // This local named screen shadows the field, so tearDown never sees this controller, and
        // it is destroyed at the end of the test instead.
        val screen = Robolectric.buildActivity(TestFirmwareActivity::class.java).setup()
        // the screen reads slot 0; the roaster's reply is the session's status
        until(5_000, "the roaster's slot 0") { SessionManager.getInstance().rawInfo.value?.originalRawValue == "001E000A00000000" }
        // Takes the content's first child as a group whose children are all TextViews, and clicks
        // the one whose text is TUNNEL_CLEAR_VALUE.
        val list = screen.get().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == "TUNNEL_CLEAR_VALUE" }.performClick()
        until(5_000, "slot 0 written") { roaster.getMetadata(0) == "0000000A00000000" }
        screen.pause().stop().destroy()
    }

    @Test
    fun theRegistryHoldsTheConnectedRoaster() {
        // serveBinding returns the service object, cast here so the test can read the registry's
        // device and clients.
        val registry = Host.serveBinding(app, SubsvrDevice::class.java.name) as SubsvrDevice
        val activity = openPairScreen()
        pair(activity)
        until(15_000, "the registry's roaster") { registry.device?.get_oDevDetails()?.get_szMac() == RoasterStandIn.ADDRESS }
        assertEquals(ConnectionInfo.STATE.CONNECTED, registry.device!!.get_oState())
    }

    @Test
    fun aDeviceBoundInTheRegistryIsConnectedByTheBleService() {
        val registry = Host.serveBinding(app, SubsvrDevice::class.java.name) as SubsvrDevice
        val client = Robolectric.buildActivity(BindDeviceActivity::class.java).setup()
        idle()
        // Setting up BindDeviceActivity makes it the registry's one client.
        assertEquals(1, registry.clients.size)
        // a client binds the roaster, as the registry's clients send it
        val device = Device().apply {
            set_szName(RoasterStandIn.NAME)
            set_oState(ConnectionInfo.STATE.DISCONNECTED)
            get_oDevDetails().set_szMac(RoasterStandIn.ADDRESS)
        }
        // The device and the operation travel together in one bundle under Common's keys, sent as
        // the message's obj.
        val data = Bundle().apply {
            putSerializable(Common.KEY_DEVICE, device)
            putString(Common.KEY_OPERATE, "UPDATE")
        }
        // The pair screen is never opened in this test, so the link awaited next isn't made by
        // pairing.
        client.get().serviceMessenger!!.send(Message.obtain(null, 1214, data))
        until(15_000, "the registered roaster's link") { roaster.isConnected }
        until(5_000, "the registry's state") { registry.device?.get_oState() == ConnectionInfo.STATE.CONNECTED }
        client.pause().stop().destroy()
        idle()
        // Destroying the client removes it from the registry again.
        assertTrue(registry.clients.isEmpty())
    }

    @Test
    fun aCommandWithArgumentsIsWrittenAsTheProtocolBuildsIt() {
        val activity = openPairScreen()
        pair(activity)
        until(15_000, "the connected page") { activity.shown() is FragBleDeviceConnect }
        idle(1_000)
        // The service is driven by a broadcast limited to the app's package, with the command
        // number and its value in a DATA bundle.
        app.sendBroadcast(Intent("com.norlabex.mars.intent.action.SERVICEMAIN").setPackage(app.packageName)
            .putExtra("DATA", Bundle().apply { putInt("COMMAND", 621); putInt("VALUE", 70) }))
        // The send code's ASCII as hex plus the value as one hex byte, then decoded, so FS with 70
        // gives "4653" + "46", the three bytes 0x46 0x53 0x46.
        val expected = Common.hexToBytes(Common.asciiToHex(GTMARS.FANSPEED._sendcmd) + Common.toHexByte(70))
        until(5_000, "the fan command") { roaster.lastCommand?.contentEquals(expected) == true }
        // the roaster takes it as its fan-speed command with the value as one byte
        assertEquals("FS", String(expected, 0, 2, Charsets.US_ASCII))
        assertEquals(70, expected[2].toInt())
    }

    @Test
    fun aMetadataWriteIsPaddedStoredAndReadBack() {
        val activity = openPairScreen()
        pair(activity)
        until(15_000, "the connected page") { activity.shown() is FragBleDeviceConnect }
        idle(1_000)
        app.sendBroadcast(Intent("com.norlabex.mars.intent.action.SERVICEMAIN").setPackage(app.packageName)
            .putExtra("DATA", Bundle().apply { putInt("COMMAND", 638); putString("METADATA", "0003") }))
        // The short value is padded with zeros on the right to 16 characters, so "0003" gets
        // twelve zeros after it before it is stored in slot 0.
        until(5_000, "slot 0 written") { roaster.getMetadata(0) == "0003000000000000" }
        // the roaster's M0OK makes the service read the slot again
        until(5_000, "the read-back") { roaster.lastCommand?.let { String(it, Charsets.US_ASCII) } == "MR0" }
    }

    @Test
    fun aRefusedConnectionShowsTheFailureAndTheScanButton() {
        // Set before the screen opens, so the very first connect attempt is refused.
        roaster.setRefuseConnections(true)
        val activity = openPairScreen()
        pair(activity)
        until(15_000, "the failure dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.connect_fail),
            dialog.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        // After the failure the screen goes back to the page with the scan button.
        until(5_000, "the disconnected page") { activity.shown() is BleDisconnectFragment }
        assertFalse(roaster.isConnected)
        assertTrue(BleManager.getInstance().getConnectedDevices().isEmpty())
    }
}
