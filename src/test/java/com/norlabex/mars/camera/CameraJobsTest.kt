/*
 * Drives QrActivity under Robolectric with HostPicture pointing at a PNG, so the frames the
 * activity analyses come from that file. analyse() sets the picture, builds the activity, clicks
 * btn_turn_gary and polls until the fragment tagged AnalyzerResultDialog has a view; the roast
 * tests then read that dialog's text views. The QR test clicks nothing: it checks that the analyze
 * button lies inside the window and waits for tv_read_result to fill. tearDown resets HostPicture,
 * so each test depends only on the picture it sets itself.
 */
package com.norlabex.mars.camera

import android.Manifest
import android.graphics.Bitmap
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.norlabex.mars.subactivity.QrActivity
import com.sandbox.smart.cn.R
import com.sydatix.camerax_mlkit_pack.HostPicture
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration

/**
 * The camera jobs: the roast-degree analyzer and barcode scanning, with the camera stand-in
 * handing the app a picture file in place of a frame.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraJobsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        // Routes Robolectric's log output to standard out, so the app's Log calls show up in the
        // test run.
        ShadowLog.stream = System.out
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() {
        HostPicture.set(null)
    }

    /** A picture of one colour, as a file the camera stand-in hands out. */
    private fun picture(red: Int, green: Int, blue: Int): File {
        // A 1200 by 1600 picture filled with a single colour, so any region the analyzer samples
        // has the same pixel value.
        val bitmap = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(android.graphics.Color.rgb(red, green, blue))
        val file = tmp.newFile("picture.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Lets the main looper and the app's own timer threads run until [done] holds (10 s at most). */
    private fun runUntil(done: () -> Boolean) {
        // The same polling as in the barcode tests, but with a fixed 10 000 ms limit: each round
        // gives 50 ms of looper time plus 50 ms of real sleep, for about 200 rounds at most,
        // followed by a final idle().
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the analyzer, takes the timed capture of [file] and returns the result dialog's view. */
    private fun analyse(file: File): android.view.View {
        HostPicture.set(file.path)
        val activity = Robolectric.buildActivity(QrActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.btn_turn_gary).performClick()
        var dialog: DialogFragment? = null
        runUntil {
            // The dialog only exists after the timed capture, so it is looked up again on every
            // round; it counts as shown once its view is no longer null.
            dialog = activity.supportFragmentManager.findFragmentByTag("AnalyzerResultDialog") as DialogFragment?
            dialog?.view != null
        }
        // The !! fails the test right here if the dialog did not appear within the 10 s.
        return dialog!!.requireView()
    }

    @Test
    fun theAnalyzerScoresThePictureItIsGiven() {
        val view = analyse(picture(150, 95, 60))
        // For a flat (150, 95, 60) picture, the average must read 150.0 and the degree line must
        // read Light roast.
        assertEquals("平均值：150.0", view.findViewById<TextView>(R.id.txt_degree_value).text.toString())
        assertEquals("Roast degree：Light roast", view.findViewById<TextView>(R.id.txt_degree2).text.toString())
    }

    @Test
    fun theAnalyzeButtonIsOnScreenAndAQrCodeInThePictureShowsItsText() {
        val matrix = QRCodeWriter().encode("MARS-ANALYZER-7", BarcodeFormat.QR_CODE, 400, 400)
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        // Copies the matrix into a 400 by 400 bitmap with fixed bounds, so the loop relies on the
        // writer returning exactly the 400 by 400 size it was asked for.
        for (y in 0 until 400) for (x in 0 until 400) bitmap.setPixel(x, y, if (matrix.get(x, y)) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
        val file = tmp.newFile("qr.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        HostPicture.set(file.path)
        val activity = Robolectric.buildActivity(QrActivity::class.java).setup().get()
        val analyze = activity.findViewById<Button>(R.id.btn_turn_gary)
        // getLocationInWindow fills the array with x and then y. The button's bottom edge, at[1]
        // plus its height, must not pass the decor view's height. Example: a button at y 1700 that
        // is 120 px tall fails in a window 1800 px tall.
        val at = IntArray(2).also { analyze.getLocationInWindow(it) }
        assertTrue("analyze button at ${at[1]}", analyze.height > 0 && at[1] + analyze.height <= activity.window.decorView.height)
        assertEquals("Analyze", analyze.text.toString())
        val read = activity.findViewById<TextView>(R.id.tv_read_result)
        // No click is needed: QR text appears in tv_read_result from the frames alone, so the test
        // only waits for it.
        runUntil { read.text.isNotEmpty() }
        assertEquals("MARS-ANALYZER-7", read.text.toString())
    }

    @Test
    fun aTooDarkPictureIsTakenForOilyDarkBeans() {
        // A flat (20, 12, 8) picture must be scored Dark roast.
        val view = analyse(picture(20, 12, 8))
        assertEquals("Roast degree：Dark roast", view.findViewById<TextView>(R.id.txt_degree2).text.toString())
    }
}
