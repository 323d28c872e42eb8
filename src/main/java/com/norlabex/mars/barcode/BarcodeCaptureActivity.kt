package com.norlabex.mars.barcode

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.listeners.BarcodeProcessorFactory
import app.listeners.FinishOnClickListener
import app.listeners.MultiClickListener
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.norlabex.mars.camera.CameraSourcePreview
import com.norlabex.mars.camera.GraphicOverlay
import com.sandbox.smart.cn.R
import com.sydatix.camerax_mlkit_pack.HostBarcodeDetector
import java.io.IOException

/**
 * Barcode capture screen: the camera preview under the scan window, a barcode detector whose
 * results go through [BarcodeProcessorFactory] to a [BarcodeProcessor] that keeps the value read
 * and shows it, and the action button (MultiClickListener kind 0) that hands the value back.
 *
 * Where the device has no camera (as under Robolectric), the camera and the detector are the
 * stand-in [HostBarcodeDetector], which hands over the picture the run names.
 */
class BarcodeCaptureActivity : AppCompatActivity() {

    /** The last barcode value read on this screen, or null while none was read. */
    @Volatile
    var barcodeValue: String? = null

    private lateinit var preview: CameraSourcePreview
    private lateinit var graphicOverlay: GraphicOverlay

    /** The camera source, when the device has a camera. */
    private var cameraSource: CameraSource? = null

    /** Camera and detector in one where the device has no camera. */
    private var hostDetector: HostBarcodeDetector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_capture)
        preview = findViewById(R.id.preview)
        graphicOverlay = findViewById(R.id.graphic_overlay)
        findViewById<View>(R.id.action_button).setOnClickListener(MultiClickListener(this, 0))

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            createCameraSource()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), RC_HANDLE_CAMERA_PERM)
        }
    }

    /**
     * Builds the detector, sets the processor that makes one [BarcodeProcessor] per barcode, and
     * the camera source that feeds the detector.
     */
    @Suppress("DEPRECATION")
    private fun createCameraSource() {
        val hasCamera = Camera.getNumberOfCameras() > 0
        val detector: Detector<Barcode> =
            if (hasCamera) BarcodeDetector.Builder(this).build() else HostBarcodeDetector()
        detector.setProcessor(MultiProcessor.Builder(BarcodeProcessorFactory(this)).build())
        if (!detector.isOperational) {
            // The native detector's files are still being downloaded; it reads nothing until then.
            Log.w(TAG, "Detector dependencies are not yet available.")
        }
        if (!hasCamera) {
            hostDetector = detector as HostBarcodeDetector
            return
        }
        cameraSource = CameraSource.Builder(this, detector)
            .setFacing(CameraSource.CAMERA_FACING_BACK)
            .setRequestedPreviewSize(1600, 1024)
            .setRequestedFps(15.0f)
            .setAutoFocusEnabled(true)
            .build()
    }

    /** Starts the camera source under the preview (or the stand-in's frames). */
    private fun startCameraSource() {
        hostDetector?.start()
        val source = cameraSource ?: return
        try {
            preview.start(source, graphicOverlay)
        } catch (e: IOException) {
            Log.e(TAG, "Unable to start camera source.", e)
            source.release()
            cameraSource = null
        }
    }

    override fun onResume() {
        super.onResume()
        startCameraSource()
    }

    override fun onPause() {
        super.onPause()
        preview.stop()
        hostDetector?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        preview.release()
        hostDetector?.release()
    }

    /**
     * With the camera permission granted, the camera source is built and started; without it, a
     * dialog tells so and closes the screen.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != RC_HANDLE_CAMERA_PERM) return
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource()
            startCameraSource()
            return
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.enable_permission)
            .setMessage(R.string.no_permission)
            .setPositiveButton(R.string.ok, FinishOnClickListener(this))
            .show()
    }

    /**
     * Closes the screen, handing the caller the value read (RESULT_OK), or RESULT_CANCELED when
     * none was read.
     */
    fun onActionButtonClicked() {
        val value = barcodeValue
        if (value != null) {
            setResult(RESULT_OK, Intent().putExtra(BARCODE_OBJECT, value))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        private const val TAG = "Barcode-reader"

        /** Request code of the camera permission. */
        private const val RC_HANDLE_CAMERA_PERM = 2

        /** Result extra holding the barcode value. */
        const val BARCODE_OBJECT = "Barcode"
    }
}
