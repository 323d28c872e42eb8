/*
 * Exercises the roaster firmware path under Robolectric: the version check answered by broadcast,
 * the DFU update screen, the pair screen that opens it and reconnects afterwards, a deep-linked
 * download, the parser's CRC check and a hidden test screen. Commands travel as broadcasts whose
 * DATA bundle holds COMMAND and extras, built by activityData. Tests send them with sendBroadcast
 * and read replies from the shadow application's recorded broadcasts, cleared first so only that
 * step's are seen. The local idle runs the main looper, and longer waits loop on it against a
 * wall-clock deadline.
 */
package com.norlabex.mars.subactivity

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.bluetooth.BluetoothManager
import com.clj.fastble.data.BleDevice
import com.norlabex.mars.Common
import com.norlabex.mars.beans.Device
import com.norlabex.mars.beans.DeviceDetails
import com.norlabex.mars.beans.device.DeviceInfo
import com.norlabex.mars.subservice.SubsvrBle
import com.norlabex.mars.subservice.SubsvrRtk
import com.realsil.sdk.dfu.DfuException
import com.realsil.sdk.dfu.DfuService
import com.sandbox.smart.cn.R
import image.ImageCheckParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import parser.FirmwareParser
import roasterinfo.DeviceRawInfo
import com.norlabex.mars.HomeActivity
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.repository.callback.UserRepository
import model.EmailRequest
import user.UserInfo
import user.UserInfo2
import android.widget.Button
import session.SessionManager
import start.Host
import stubs.roaster.RoasterStandIn
import stubs.server.StandInServer
import java.io.File

/** The firmware check on connect, the DFU update, and the parser's refusal of a bad image. */
@RunWith(RobolectricTestRunner::class)
class FirmwareJobsTest {
    private val ctx: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Each round runs queued main-looper tasks, then sleeps 5 ms so background threads can post
     * more; idle(50) therefore takes at least 250 ms.
     */
    private fun idle(times: Int = 1) = repeat(times) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }

    /**
     * COMMAND and the extras set by fill go into one Bundle under DATA, the same shape in which
     * updateOffered reads replies.
     */
    private fun activityData(command: Int, fill: Bundle.() -> Unit) =
        Intent("com.norlabex.mars.intent.action.ACTIVITYDATA ").putExtra("DATA", Bundle().apply {
            putInt("COMMAND", command)
            fill()
        })

    /** Asks the firmware check about a connected roaster on [firmware]; returns COMMAND 18's VALUE. */
    private fun updateOffered(firmware: String): Boolean {
        val app = ctx as Application
        // Clearing recorded broadcasts first makes the last COMMAND 18 found below this call's
        // answer, not an earlier one.
        shadowOf(app).clearBroadcastIntents()
        val device = Device().apply {
            set_szName(RoasterStandIn.NAME)
            set_oDevDetails(DeviceDetails().apply { set_szMac(RoasterStandIn.ADDRESS) })
        }
        // 13 carries the connected device and 15 its firmware version; the reply is looked for
        // after one idle.
        ctx.sendBroadcast(activityData(13) { putSerializable("DEVICE", device) })
        ctx.sendBroadcast(activityData(15) { putString("VALUE", firmware) })
        idle()
        // last throws when no COMMAND 18 reply was recorded, failing the test.
        val answer = shadowOf(app).broadcastIntents.mapNotNull { it.getBundleExtra("DATA") }
            .last { it.getInt("COMMAND") == 18 }
        return answer.getBoolean("VALUE")
    }

    @Test
    fun connectingAnOlderRoasterOffersTheBundledFirmware() {
        Robolectric.setupService(SubsvrRtk::class.java)
        assertTrue(updateOffered("1.2.0.0"))
        assertEquals(false, updateOffered("1.3.0.0"))
    }

    @Test
    fun updateSendsTheBundledImageToTheRoaster() {
        val roaster = RoasterStandIn.install(ctx)
        val service = Robolectric.setupService(DfuService::class.java)
        // Binding to DfuService returns this set-up service's binder, so the update screen talks
        // to it within the test.
        shadowOf(ctx as Application).setComponentNameAndServiceForBindService(
            ComponentName(ctx, DfuService::class.java), service.onBind(null))
        SessionManager.getInstance().deviceInfo.value = DeviceInfo("M1220101AB")
        val intent = Intent(ctx, FirmwareUpdateActivity::class.java)
            .putExtra(Common.KEY_BUNDLE, Bundle().apply { putString(Common.KEY_MAC, RoasterStandIn.ADDRESS) })
        val activity = Robolectric.buildActivity(FirmwareUpdateActivity::class.java, intent).setup().get()
        idle(50)
        // The latest dialog is the update question the screen shows on start.
        val dialog = ShadowDialog.getLatestDialog()
        // the dialog asks in words
        assertEquals(ctx.getString(R.string.firmware_update_confirm), dialog.findViewById<android.widget.TextView>(R.id.titledialog).text.toString())
        assertEquals(ctx.getString(R.string.firmware_update_later), dialog.findViewById<Button>(R.id.cancel_button).text.toString())
        dialog.findViewById<Button>(R.id.confirm_button).performClick()
        // After confirming, polls up to 90 seconds for the screen to finish.
        val end = System.currentTimeMillis() + 90_000
        while (System.currentTimeMillis() < end && !activity.isFinishing) idle()
        assertTrue(activity.isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
        // the result names the roaster to connect again
        assertEquals(RoasterStandIn.ADDRESS, shadowOf(activity).resultIntent.getStringExtra(Common.KEY_RESULT_COMMAND))
        // The roaster reports the bundled version once the image has been sent.
        assertEquals("1.3.0.0", roaster.firmware)
    }

    @Test
    fun anOfferedUpdateOpensTheUpdaterAndItsResultConnectsTheRoasterAgain() {
        // Clears the BleManager's application and tells the session of a disconnect, so the test
        // begins with no connected device.
        com.clj.fastble.BleManager.getInstance().application = null
        SessionManager.getInstance().onDisconnected(null)
        Host.installRoaster(ctx as Application)
        val roaster = RoasterStandIn.current()
        shadowOf(ctx as Application).setComponentNameAndServiceForBindService(ComponentName(ctx, SubsvrBle::class.java),
            Robolectric.setupService(SubsvrBle::class.java).onBind(Intent(ctx, SubsvrBle::class.java)))
        val activity = Robolectric.buildActivity(ConnectDeviceActivity::class.java).setup().get()
        val adapter = (ctx.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // postValue delivers on the main looper, so the idle below hands the device to the pair
        // screen.
        SessionManager.getInstance().device.postValue(BleDevice(adapter.getRemoteDevice(RoasterStandIn.ADDRESS), -50, null, 0))
        idle()
        // the firmware check's answer: the bundled image is newer
        ctx.sendBroadcast(activityData(18) { putBoolean("VALUE", true); putString("DEVICEMAC", RoasterStandIn.ADDRESS) })
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        val end = System.currentTimeMillis() + 20_000
        // Polls up to 20 seconds for the pair screen to start the updater for a result.
        while (started == null && System.currentTimeMillis() < end) {
            idle()
            started = shadowOf(activity).nextStartedActivityForResult
        }
        SessionManager.getInstance().flagConnectState.value = false
        assertEquals(FirmwareUpdateActivity::class.java.name, started!!.intent.component!!.className)
        assertEquals(RoasterStandIn.ADDRESS, started.intent.getBundleExtra(Common.KEY_BUNDLE)!!.getString(Common.KEY_MAC))
        // the updater's result (as it sets it) makes the pair screen connect the roaster again
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK,
            Intent().putExtra(Common.KEY_RESULT_COMMAND, RoasterStandIn.ADDRESS))
        val linked = System.currentTimeMillis() + 20_000
        while (!roaster.isConnected && System.currentTimeMillis() < linked) {
            // idleFor moves the looper's clock 100 ms each round so delayed connect tasks come
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            idle()
        }
        assertTrue(roaster.isConnected)
        // Empties the BLE controller's connection maps after the test, when a controller exists.
        com.clj.fastble.BleManager.getInstance().controller?.run { connectedMap.clear(); tempMap.clear() }
    }

    @Test
    fun aCorruptImageIsRefusedByItsCrc() {
        val image = ctx.assets.open("Firmware/R1/R1_firmware_1.3.0.0.bin").use { it.readBytes() }
        // XOR with 0x55 always changes the last byte, for instance 0x00 becomes 0x55, so the image
        // no longer matches its CRC.
        image[image.size - 1] = (image[image.size - 1].toInt() xor 0x55).toByte()
        val file = File.createTempFile("corrupt", ".bin").apply { writeBytes(image); deleteOnExit() }
        try {
            FirmwareParser.parse(ImageCheckParams(null, 5, 0, file.path, "bin", -1, null, false, true, false))
            // fail throws an AssertionError, which the DfuException catch does not take, so an
            // accepted image fails the test.
            fail("a corrupt image was accepted")
        } catch (e: DfuException) {
            assertEquals(FirmwareParser.ERROR_CRC, e.errCode)
        }
    }

    @Test
    fun aDeepLinkedFirmwareIsDownloadedAndHandedToTheUpdater() {
        val server = Host.sharedServer() as StandInServer
        val image = ctx.assets.open("Firmware/R1/R1_firmware_1.3.0.0.bin").use { it.readBytes() }
        server.putFirmware("1.3.0.0", image)
        Host.installRoaster(ctx as Application)
        shadowOf(ctx as Application).setComponentNameAndServiceForBindService(ComponentName(ctx, SubsvrBle::class.java),
            Robolectric.setupService(SubsvrBle::class.java).onBind(Intent(ctx, SubsvrBle::class.java)))
        val intent = Intent(ctx, ConnectDeviceActivity::class.java).putExtra("deeplinkFirmwareVersion", "1.3.0.0")
        val activity = Robolectric.buildActivity(ConnectDeviceActivity::class.java, intent).setup().get()
        val adapter = (ctx.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        SessionManager.getInstance().device.postValue(BleDevice(adapter.getRemoteDevice(RoasterStandIn.ADDRESS), -50, null, 0))
        var started: Intent? = null
        val end = System.currentTimeMillis() + 20_000
        while (started == null && System.currentTimeMillis() < end) {
            idle()
            started = shadowOf(activity).nextStartedActivityForResult?.intent
        }
        val extras = started!!.getBundleExtra(Common.KEY_BUNDLE)!!
        assertEquals(FirmwareUpdateActivity::class.java.name, started.component!!.className)
        // The file handed to the updater must match the served image byte for byte.
        assertTrue(File(extras.getString(Common.KEY_FILE_PATH)!!).readBytes().contentEquals(image))
    }

    @Test
    fun aCompanyAccountOpensTheFirmwareTestScreenWhichClearsTheTunnelCounter() {
        val server = Host.sharedServer() as StandInServer
        val email = "t" + java.util.UUID.randomUUID().toString().take(8) + "@company.example"
        UserRepository.api.signUp(UserInfo2().apply { this.email = email; password = "Secret123"; nickname = "Tess" }).execute()
        // Reading the verification link verifies the address before the login.
        java.net.URL(server.verificationLink(email)).readText()
        val login = EmailRequest().apply { this.email = email; password = "Secret123" }
        val user = UserRepository.service.register(login).execute().body()!!.getBody(UserRepository.USER_KEY, UserInfo::class.java)!!
        SessionManager.getInstance().user.value = AppHelpers.N(user)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle(20)
        // For this account a tap on the logo starts TestFirmwareActivity, checked as the next
        // started activity.
        home.findViewById<android.view.View>(R.id.img_logo).performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(TestFirmwareActivity::class.java.name, next.component!!.className)

        SessionManager.getInstance().rawInfo.value = DeviceRawInfo("M0001E000A00000000")
        val screen = Robolectric.buildActivity(TestFirmwareActivity::class.java, next).setup().get()
        shadowOf(ctx as Application).clearBroadcastIntents()
        // The screen's buttons are the children of its content view's first child; the one
        // labelled TUNNEL_CLEAR_VALUE is clicked.
        val list = screen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        (0 until list.childCount).map { list.getChildAt(it) as Button }.first { it.text == "TUNNEL_CLEAR_VALUE" }.performClick()
        // single requires exactly one broadcast recorded since the clear, the one the button sent.
        val sent = shadowOf(ctx as Application).broadcastIntents.mapNotNull { it.getBundleExtra("DATA") }.single()
        assertEquals(638, sent.getInt("COMMAND"))
        assertEquals("0000000A00000000", sent.getSerializable("METADATA"))
    }
}
