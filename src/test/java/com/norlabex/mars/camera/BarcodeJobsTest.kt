/*
 * Runs BarcodeCaptureActivity under Robolectric with HostPicture set to the path of a PNG, so the
 * activity reads its frames from that file. One test draws a QR code, waits until the activity's
 * barcodeValue is filled, then checks the shown text and that the action button finishes with
 * RESULT_OK and the value under BARCODE_OBJECT. The other test uses a plain white picture and
 * expects RESULT_CANCELED. setUp grants the camera permission before any activity is built, and
 * tearDown clears HostPicture so no picture carries over into the next test.
 */
package com.norlabex.mars.camera

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.norlabex.mars.barcode.BarcodeCaptureActivity
import com.sandbox.smart.cn.R
import com.sydatix.camerax_mlkit_pack.HostPicture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Barcode scanning: the capture screen reads the barcode in the picture the camera stand-in hands
 * over and shows it, and its action button returns the value to the caller.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BarcodeJobsTest {
    /**
     * Each test gets a fresh folder that is deleted afterwards, so fixed file names can be reused
     * from test to test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        // Granted on the application's shadow before buildActivity runs, so a permission check
        // made during setup() already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() {
        // HostPicture is set through a static call and so outlives the test; resetting it to null
        // keeps one test's picture from reaching the next.
        HostPicture.set(null)
    }

    /** A picture file showing [text] as a QR code on white, drawn with zxing's writer. */
    private fun qrPicture(text: String): File {
        // The bitmap takes its size from the matrix the writer returns, and each true bit becomes
        // a black pixel on a white ground.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        val file = tmp.newFile("barcode.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * Lets the main looper and the stand-in's frame thread run until [done] holds ([millis] at
     * most).
     */
    private fun runUntil(millis: Long = 10_000, done: () -> Boolean) {
        // Each round advances the main looper's clock by 50 ms and also sleeps 50 ms of real time,
        // so the background frame thread makes progress as well. With the default 10 000 ms the
        // loop runs about 200 rounds at most, and the final idle() flushes whatever the last round
        // posted.
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theScreenReadsTheBarcodeAndTheActionButtonReturnsIt() {
        HostPicture.set(qrPicture("MARS-0042-ROASTER").path)
        val activity = Robolectric.buildActivity(BarcodeCaptureActivity::class.java).setup().get()
        // barcodeValue turns non-null once a frame has been decoded; the text view is read only
        // after that.
        runUntil { activity.barcodeValue != null }
        assertEquals("MARS-0042-ROASTER", activity.findViewById<TextView>(R.id.barcode_value).text.toString())

        activity.findViewById<Button>(R.id.action_button).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(
            "MARS-0042-ROASTER",
            shadowOf(activity).resultIntent.getStringExtra(BarcodeCaptureActivity.BARCODE_OBJECT)
        )
    }

    @Test
    fun withoutABarcodeTheActionButtonCancels() {
        // A plain white picture with no pattern, so no frame can yield a barcode.
        val blank = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val file = tmp.newFile("blank.png")
        file.outputStream().use { blank.compress(Bitmap.CompressFormat.PNG, 100, it) }
        HostPicture.set(file.path)
        val activity = Robolectric.buildActivity(BarcodeCaptureActivity::class.java).setup().get()
        // the stand-in hands over a frame each 200 ms: a few frames go by
        runUntil(1_000) { false }

        // Clicked while barcodeValue is still null, which is the case that must end in
        // RESULT_CANCELED.
        activity.findViewById<Button>(R.id.action_button).performClick()

        assertNull(activity.barcodeValue)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
