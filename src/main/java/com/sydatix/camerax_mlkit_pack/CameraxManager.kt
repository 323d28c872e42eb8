package com.sydatix.camerax_mlkit_pack

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.sydatix.camerax_mlkit_pack.core.Utils.takePhoto
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Binds a CameraX preview, barcode analysis and still capture to the host activity's lifecycle.
 * Barcodes found by ML Kit go to [w], errors to [x], and each captured picture to [y].
 *
 * Where no camera can be bound (none on the device, as under Robolectric), [c] hands the callback
 * the picture the run named to the device stand-in, [HostPicture], instead of a camera frame, and
 * the barcodes in that picture go to [w] ([HostBarcodeDetector]).
 */
class CameraxManager(
    /** Context the provider is built from; the host activity, also the lifecycle owner. */
    val a: Context,
    private val previewView: PreviewView,
    private val focusRing: ImageView,
    /** Lens to use, as CameraSelector.LENS_FACING_*. */
    private val lensFacing: Int,
    /** Seconds a tap-to-focus metering lasts before auto focus takes over again. */
    private val focusSeconds: Int
) {
    /** Executor the analyzer and the still capture run on. */
    var u: ExecutorService = Executors.newSingleThreadExecutor()

    /** The pending camera provider, set by the host before the bind listener is added. */
    var s: ListenableFuture<ProcessCameraProvider>? = null

    /** The camera provider once bound, or null when no camera could be bound. */
    var r: ProcessCameraProvider? = null

    /** Formats the barcode scanner is built for. */
    var j: BarcodeScannerOptions? = null

    /** The barcode scanner, built on the first analysed frame. */
    var t: BarcodeScanner? = null

    /** Analysis runs only while true. */
    var h = false

    /** Called with each decoded barcode value. */
    var w: ((String) -> Unit)? = null

    /** Called with each scanner error. */
    var x: ((Exception) -> Unit)? = null

    /** Called with each captured picture. */
    var y: ((Bitmap) -> Unit)? = null

    var camera: Camera? = null
    var preview: Preview? = null
    var imageAnalysis: ImageAnalysis? = null
    var imageCapture: ImageCapture? = null

    /** True while the preview is frozen by [d]. */
    var paused = false

    /** The stand-in's frames, where no camera is bound. */
    private var hostFrames: HostBarcodeDetector? = null

    init {
        previewView.setOnTouchListener(FocusTouchListener())
    }

    /**
     * Builds the use cases and binds them to the host's lifecycle; without a provider or without
     * the camera asked for, it starts the host's frames instead.
     */
    fun bindUseCases() {
        val provider = r
        val selector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        // Without a provider or the lens asked for (no camera at all, as under Robolectric) nothing
        // is bound: c() takes the host's picture instead, and the host's frames are analysed.
        if (provider == null || !provider.hasCamera(selector)) {
            startHostFrames()
            return
        }
        val newPreview = Preview.Builder().build()
        newPreview.setSurfaceProvider(previewView.surfaceProvider)
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        analysis.setAnalyzer(u) { imageProxy -> a(this, imageProxy) }
        val capture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()
        provider.unbindAll()
        camera = provider.bindToLifecycle(a as LifecycleOwner, selector, newPreview, analysis, capture)
        preview = newPreview
        imageAnalysis = analysis
        imageCapture = capture
        paused = false
    }

    /**
     * Takes one picture and hands it to [y]: from the bound camera, or, with none bound, from
     * the picture file the host named.
     */
    suspend fun c() {
        val capture = imageCapture
        val bitmap: Bitmap? = if (r != null && capture != null) {
            val file = capture.takePhoto(u)
            withContext(Dispatchers.IO) { BitmapFactory.decodeFile(file.path) }
        } else {
            withContext(Dispatchers.IO) { HostPicture.bitmap() }
        }
        if (bitmap == null) {
            Log.w(TAG, "no picture taken")
            return
        }
        y?.invoke(bitmap)
    }

    /**
     * Where no camera is bound: the stand-in camera and barcode detector hand the host's picture
     * over as frames, and each barcode value read goes to [w] on the main thread, as ML Kit's
     * results do. The frames stop once the host has shut [u] down (its onDestroy).
     */
    private fun startHostFrames() {
        if (hostFrames != null) return
        val main = Handler(Looper.getMainLooper())
        val detector = HostBarcodeDetector()
        detector.setProcessor(object : Detector.Processor<Barcode> {
            override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                if (u.isShutdown) {
                    detector.stop()
                    return
                }
                val items = detections.detectedItems
                val value = if (items.size() > 0) items.valueAt(0).rawValue else null
                if (h && value != null) main.post { w?.invoke(value) }
            }

            override fun release() {
            }
        })
        hostFrames = detector
        detector.start()
    }

    /**
     * Toggles the preview: the first call freezes it (the preview use case is unbound, the last
     * frame stays), the next binds it again.
     */
    fun d() {
        paused = !paused
        val provider = r ?: return
        if (paused) {
            preview?.let { provider.unbind(it) }
        } else {
            bindUseCases()
        }
    }

    /** Tap to focus: moves the ring to the touch and meters focus there. */
    private inner class FocusTouchListener : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action != MotionEvent.ACTION_UP) return true
            focusRing.x = event.x - focusRing.width / 2f
            focusRing.y = event.y - focusRing.height / 2f
            focusRing.visibility = View.VISIBLE
            val point = previewView.meteringPointFactory.createPoint(event.x, event.y)
            val action = FocusMeteringAction.Builder(point)
                .setAutoCancelDuration(focusSeconds.toLong(), TimeUnit.SECONDS)
                .build()
            camera?.cameraControl?.startFocusAndMetering(action)
            focusRing.postDelayed({ focusRing.visibility = View.INVISIBLE }, focusSeconds * 1000L)
            return true
        }
    }

    companion object {
        private const val TAG = "CameraxManager"

        /** The one manager in use; the host clears it when its activity goes. */
        @Volatile
        var A: CameraxManager? = null

        /** Lock the host holds while building [A]. */
        val z = Any()

        /**
         * Analyzer body: decodes barcodes in one frame while [h] is set, and closes the frame
         * when done.
         */
        @JvmStatic
        @androidx.annotation.OptIn(markerClass = [ExperimentalGetImage::class])
        fun a(manager: CameraxManager, imageProxy: ImageProxy) {
            val mediaImage = imageProxy.image
            if (!manager.h || mediaImage == null) {
                imageProxy.close()
                return
            }
            val scanner = manager.t ?: BarcodeScanning.getClient(
                manager.j ?: BarcodeScannerOptions.Builder().build()
            ).also { manager.t = it }
            val input = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
            scanner.process(input)
                .addOnSuccessListener { barcodes ->
                    barcodes.firstNotNullOfOrNull { it.rawValue }?.let { manager.w?.invoke(it) }
                }
                .addOnFailureListener { e -> manager.x?.invoke(e) }
                .addOnCompleteListener { imageProxy.close() }
        }
    }
}
