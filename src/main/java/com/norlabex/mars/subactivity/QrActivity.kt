/*
 * Runs a camera screen that scans QR and retail barcodes through CameraxManager and ML Kit, and
 * measures the colour of the capture preview. Three buttons start capture sequences. Each one
 * calls the manager's d() and c(), then runs analyzeImage, which averages a preset-filtered
 * snapshot and an unfiltered snapshot of the preview. A progress Timer or a one-second grey Timer
 * chains further analyses through a mode number. Calibration stores 171 minus the red mean and
 * 0.65 minus the mean luma in the MARS_PREF preferences, while measurement ends in
 * AnalyzerResultDialog. The steps share isCapturing, isPaused, progressValue and toggleCount, and
 * only recoverBtn sets isCapturing back to false.
 */
package com.norlabex.mars.subactivity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.drawToBitmap
import androidx.lifecycle.lifecycleScope

import com.sydatix.camerax_mlkit_pack.CameraxManager
import com.sydatix.camerax_mlkit_pack.core.ReaderType
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.norlabex.mars.barcode.ScannerOverlay
import com.norlabex.mars.fragments.dialog.AnalyzerInfoDialog
import com.norlabex.mars.fragments.dialog.AnalyzerResultDialog
import com.sandbox.smart.cn.R

import filters.ColorFilterPresets

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the camera manager, the views and the measurement state. analyzeImage writes redAverage,
 * brightness, the orig*Average fields, previewBitmap and originalBitmap, and the timer branches
 * and showResultDialog read them afterwards.
 */
class QrActivity : AppCompatActivity() {
    lateinit var oilCheckBox: CheckBox
    /**
     * The preset-filtered snapshot from the latest analyzeImage call; it is handed to
     * AnalyzerResultDialog.
     */
    lateinit var previewBitmap: Bitmap
    /**
     * The unfiltered snapshot from the latest analyzeImage call, which is the source of brightness
     * and the orig*Average fields.
     */
    lateinit var originalBitmap: Bitmap
    /**
     * The filtered red mean as text: a mean of 150 becomes "150.0".
     */
    private lateinit var resultValue:String
    lateinit var circleProgress: CircularProgressIndicator
    /**
     * Channel means of the unfiltered snapshot. Each is truncated to a whole number by Long
     * division before it is converted to Float.
     */
    var origRedAverage: Float = 0f
    var origGreenAverage: Float = 0f
    var origBlueAverage: Float = 0f
    /**
     * Red mean of the filtered snapshot; the correction value is derived from it.
     */
    var redAverage: Float = 0f
    /**
     * Mean luma of the unfiltered snapshot, in the range 0 to 1.
     */
    var brightness: Float = 0f
    private lateinit var teachingMenuItem: MenuItem
    /**
     * Mirrors oilCheckBox and is passed to AnalyzerResultDialog as correctionNeeded.
     */
    var resultFlag = false
    private var progressTimer: Timer? = null
    /**
     * Percentage shown by circleProgress, raised by 10 on each tick. It is reset to 0 only in
     * startCapture, startTimedCapture and the mode 1 branch.
     */
    private var progressValue = initialValue
    /**
     * Set to true after each guarded cameraManager?.d() call. bindCamera, showResultDialog and
     * onStop set it back to false, and every call site tests it before calling d() again.
     */
    var isPaused = false
    /**
     * Counts showResultDialog calls; the dialog appears only on even counts. recoverBtn resets it.
     */
    var toggleCount = 0
    /**
     * Blocks a second startGreyCapture or startTimedCapture while set; only recoverBtn clears it.
     */
    var isCapturing = false
    /**
     * One-second timer created by analyzeImage mode 5. It cancels itself after two ticks and is
     * also cancelled in onDestroy.
     */
    private var greyTimer: Timer? = null
    var correctionValue = 0 // 校正值（Default  = correctionBase - 当前平均灰度值
    var correctionBright = 0F
    /**
     * Number of grey-timer ticks so far; startGreyCapture resets it to 0.
     */
    private var greyFrameCount = initialValue
    private lateinit var standardValueText: TextView
    lateinit var readResultText: TextView
    private lateinit var tvReadResult: TextView
    companion object{
        const val initialValue = 0
    }
    var cameraManager : CameraxManager? = null
    private lateinit var previewView:PreviewView
    private lateinit var focusRing:ImageView
    lateinit var capturePreview: ImageView
    lateinit var capturePhotoButton: Button
    private lateinit var turnGreyButton:Button
    lateinit var correctionButton:Button
    /**
     * Holds only CAMERA; hasCameraPermission requires every entry to be granted.
     */
    private val requiredPermissions = arrayOf(
        Manifest.permission.CAMERA
    ).toList().toTypedArray()
    /**
     * Matched against the request code in onRequestPermissionsResult.
     */
    private val permissionRequestCode = 10
    /**
     * A single dialog instance reused for the teaching text and the calibration notice. onResume
     * checks isAdded so the same instance is not shown twice.
     */
    private val infoDialog = AnalyzerInfoDialog(this@QrActivity)
    /**
     * True at start and again after onStop. showTeachingDialog clears it, so the teaching dialog
     * appears once each time the screen becomes visible.
     */
    private var teachingPending = true
    private val correctionBase = 171 // 校正目標対象
    private val brightnessBase = 0.65f  // 校正目標対象
    /**
     * Built while the activity is constructed on the main thread, so the Handler binds to the main
     * looper. QrMessageHandler receives what 1 for each grey tick and what 2 for the last one.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private val uiHandler: Handler = Handler(QrMessageHandler(this))
    /**
     * Prepares the shared CameraxManager, starts the camera provider and sets the scanner format
     * mask, the scanner options and the result, error and capture callbacks.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun initCameraManager(){
        // Reuses the instance already in CameraxManager.A. Otherwise it builds one under a lock on
        // CameraxManager.z and checks A again inside the lock, so two concurrent callers cannot
        // both create one.
        val manager = CameraxManager.A ?: synchronized(CameraxManager.z) {
            CameraxManager.A ?: CameraxManager(this, previewView, focusRing, 1, 3).also {
                CameraxManager.A = it
            }
        }
        cameraManager = manager
        // 解析用スレッドが停止済みなら作り直す
        if (manager.u.isShutdown || manager.u.isTerminated) {
            manager.u = Executors.newSingleThreadExecutor()
        }
        val context = manager.a
        val providerFuture = ProcessCameraProvider.getInstance(context)
        // The future is stored on the manager before the listener is added, so it is already in
        // place when ProviderReadyRunnable runs on the main executor after the provider is ready.
        manager.s = providerFuture
        providerFuture.addListener(com.sydatix.camerax_mlkit_pack.ProviderReadyRunnable(manager), ContextCompat.getMainExecutor(context))
        cameraManager?.apply {
            val formatsToSupport = intArrayOf(
                ReaderType.FORMAT_QR_CODE.f(),
                ReaderType.FORMAT_EAN_8.f(),
                ReaderType.FORMAT_EAN_13.f(),
                ReaderType.FORMAT_UPC_E.f(),
                ReaderType.FORMAT_UPC_A.f(),
                ReaderType.FORMAT_AZTEC.f()
            )
            // 対応フォーマットをビットマスクにまとめる
            var barcodeFormats = formatsToSupport.first()
            // The mask starts from the first format and then ORs in every entry, that first one
            // included. ORing a value into itself changes nothing, so the result is the OR of all
            // six formats.
            for (format in formatsToSupport) {
                barcodeFormats = barcodeFormats or format
            }
            j = BarcodeScannerOptions.Builder().setBarcodeFormats(barcodeFormats).build()

            h = true

            // Prints each decoded string and shows it in tvReadResult. The capture lambda below
            // wraps each Bitmap in a CaptureRunnable posted with runOnUiThread.
            w = { result: String ->
                println("QR RESULT ----------> $result")
                tvReadResult.text = result
            }

            // The ML Kit message is printed and scanning carries on.
            x = { exception ->
                println("ML Kit Error: ${exception.message}")
            }

            // キャプチャコールバックの設定
            y = { bitmap : Bitmap->
                runOnUiThread(
                    CaptureRunnable(this@QrActivity, bitmap)
                )
            }
        }
    }

    // キャプチャ画像をプレビュー枠の範囲で切り出す
    fun cropCapturedBitmap(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val previewHeight = previewView.height * 3 / 4
        val x = capturePreview.x.toInt() + 325
        val y = capturePreview.y.toInt() + 400
        // The size is scaled from view pixels to bitmap pixels with Int arithmetic before the
        // 0.875 factor. With a 1080x1440 bitmap and preview, and a 400x400 capturePreview at
        // (0,0), x=325, y=400, cropWidth=350 and cropHeight=400.
        val cropWidth = (capturePreview.width * width / previewView.width * 0.875).toInt()
        val cropHeight = capturePreview.height * height / previewView.height
        // If the crop would reach or pass the right or bottom edge, its size shrinks to the
        // distance from x or y to that edge. For example, x=900 and cropWidth=350 on a 1080-wide
        // bitmap gives a width of 180.
        val retX = if (x + cropWidth >= bitmap.width) bitmap.width - x else cropWidth
        val retY = if (y + cropHeight >= bitmap.height) bitmap.height - y else cropHeight
        return Bitmap.createBitmap(bitmap, x, y, retX, retY, null, false)
    }

    /**
     * Starts the correction sequence. It locks the controls, then analyzeImage mode 5 starts a
     * one-second timer that analyses twice and reports each tick through uiHandler.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun startGreyCapture(){
        // Reset before the isCapturing guard, so the counter is cleared even when a capture is
        // already running.
        greyFrameCount = initialValue
        if (!isCapturing) {
            isCapturing = true
            capturePhotoButton.isEnabled = !isCapturing
            correctionButton.isEnabled = !isCapturing
            oilCheckBox.isEnabled = !isCapturing

            // Dispatchers.Main queues this block instead of running it at once. analyzeImage below
            // therefore reads the view before d() and c() are called.
            lifecycleScope.launch(Dispatchers.Main) {
                if (!isPaused) {
                    cameraManager?.d()
                    isPaused = !isPaused
                }
                cameraManager?.c()
            }
            analyzeImage(capturePreview, 5)
        }
    }
    /**
     * Starts the measurement sequence. analyzeImage mode 2 starts startProgressTimer(4); about a
     * second later mode 4 analyses and calls showResultDialog (odd count, no dialog). It then
     * starts mode 5, which fires on its first tick because progressValue is still 100, and that
     * second analysis shows the dialog.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun startTimedCapture() {
        if (!isCapturing) {
            isCapturing = true
            capturePhotoButton.isEnabled = !isCapturing
            correctionButton.isEnabled = !isCapturing
            oilCheckBox.isEnabled = !isCapturing

            lifecycleScope.launch(Dispatchers.Main) {
                if (!isPaused) {
                    cameraManager?.d()
                    isPaused = !isPaused
                }
                cameraManager?.c()
            }

            progressValue = 0
            circleProgress.visibility = View.VISIBLE
            circleProgress.setProgress(progressValue, true)

            analyzeImage(capturePreview, 2)
        }
    }

    /**
     * Starts calibration, without the isCapturing guard or the control lock. The chain runs
     * analyzeImage, then after about a second mode 2 re-analyses and starts mode 1. Because
     * progressValue is still 100, mode 1 fires on its first tick and stores the correction values.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun startCapture(){
        lifecycleScope.launch(Dispatchers.Main) {
            if (!isPaused) {
                cameraManager?.d()
                isPaused = !isPaused
            }
            cameraManager?.c()
        }
        progressValue = 0
        circleProgress.visibility = View.VISIBLE
        circleProgress.setProgress(progressValue, true)

        analyzeImage(capturePreview, 1)

        startProgressTimer(2)

    }
    /**
     * Ticks until progressValue reaches 100, then runs the branch chosen by mode on the UI thread.
     * Every branch first cancels the timer.
     */
    fun startProgressTimer(mode: Int) {
        val timerTask = object : TimerTask() {
            @RequiresApi(Build.VERSION_CODES.O)
            override fun run() {
                // Starting from 0, the tenth tick reaches 100, about one second after scheduling.
                // When the value is still 100 from the previous timer, the first tick gives 110
                // and the branch runs at once.
                progressValue += 10
                circleProgress.setProgress(progressValue, true)

                if (progressValue >= 100) {
                    // cancel() stops only this TimerTask. The branch then goes through
                    // runOnUiThread because it updates views and shows dialogs.
                    cancel()
                    runOnUiThread {
                    when (mode) {
                        1 -> {
                            cancelProgressTimer()


                            analyzeImage(capturePreview, 1)

                            // With a red mean of 150 this gives 171 − 150 = 21, and a mean luma of
                            // 0.5 gives 0.65 − 0.5 = 0.15. toInt truncates toward zero, so 171 −
                            // 200.0 gives −29.
                            val redOffset = correctionBase - redAverage
                            correctionValue = redOffset.toInt()

                            val brightOffset = brightnessBase - brightness
                            correctionBright = brightOffset

                            val title =
                                "     " + getString(R.string.notification) + "     "
                            val message = String.format(
                                "%s%s",
                                getString(R.string.calibration),
                                getString(R.string.complete)
                            )

                            infoDialog.title = title
                            infoDialog.message = message

                            // The values are saved under CorrectionValue and CorrectionBright in
                            // MARS_PREF, the same keys onCreate reads.
                            getApplication().getSharedPreferences(
                                "MARS_PREF",
                                Context.MODE_PRIVATE
                            )
                                .edit().putInt("CorrectionValue", correctionValue.toInt()).apply()
                            getApplication().getSharedPreferences(
                                "MARS_PREF",
                                Context.MODE_PRIVATE
                            )
                                .edit().putFloat("CorrectionBright", correctionBright).apply()

                            val correctionValue = getApplication().getSharedPreferences(
                                "MARS_PREF",
                                Context.MODE_PRIVATE
                            )
                                .getInt("CorrectionValue", 0)
                            val correctionBright = getApplication().getSharedPreferences(
                                "MARS_PREF",
                                Context.MODE_PRIVATE
                            )
                                .getFloat("CorrectionBright", 0f)
                            // Cleared so that the next sequence counts a full second again.
                            progressValue = 0
                            progressTimer?.cancel()

                            // ★ ダイアログ表示
                            infoDialog.show(
                                supportFragmentManager,
                                "AnalyzerInfoDialog"
                            )
                        }
                        // Second stage of startCapture. It re-analyses, then starts mode 1, which
                        // fires almost at once because progressValue is left at 100.
                        2 -> {
                            cancelProgressTimer()

                            lifecycleScope.launch(Dispatchers.Main) {
                                if (!isPaused) {
                                    cameraManager?.d()
                                    isPaused = !isPaused
                                } else {
                                    cameraManager?.c()
                                }
                            }

                            analyzeImage(capturePreview, 1)
                            startProgressTimer(1)
                        }
                        // Analyses with mode 3, which cancels the timer and calls
                        // showResultDialog.
                        3 -> {
                            cancelProgressTimer()

                            lifecycleScope.launch(Dispatchers.Main) {
                                if (!isPaused) {
                                    cameraManager?.d()
                                    isPaused = !isPaused
                                    cameraManager?.c()
                                } else {
                                    cameraManager?.c()
                                }
                            }

                            analyzeImage(capturePreview, 3)
                        }
                        // First measuring frame. analyzeImage(4) reaches showResultDialog on an
                        // odd count, so no dialog appears, and mode 5 then follows on the next
                        // tick.
                        4 ->{
                            cancelProgressTimer()

                            lifecycleScope.launch(Dispatchers.Main) {
                                if (!isPaused) {
                                    cameraManager?.d()
                                    isPaused = !isPaused
                                    cameraManager?.c()
                                } else {
                                    cameraManager?.c()
                                }
                            }

                            analyzeImage(capturePreview,4)
                            startProgressTimer(5)
                        }
                        else -> {
                            // Covers mode 5 and any other value. The analysis here makes the
                            // second showResultDialog call of the pair.
                            cancelProgressTimer()

                            lifecycleScope.launch(Dispatchers.Main) {
                                if (!isPaused) {
                                    cameraManager?.d()
                                    isPaused = !isPaused
                                    cameraManager?.c()
                                } else {
                                    cameraManager?.c()
                                }
                            }
                            analyzeImage(capturePreview,4)
                        }
                    }
                    }
                }
            }
        }
        progressTimer?.cancel()
        progressTimer = Timer()
        // The first run comes 1 ms after scheduling and then every 100 ms at a fixed rate. Each
        // call cancels any previous timer before creating a new Timer and overwriting
        // progressTimer.
        progressTimer?.scheduleAtFixedRate(timerTask, 1, 100)
    }

    /**
     * A cancelled Timer cannot schedule again, which is why startProgressTimer always creates a
     * new one.
     */
    fun cancelProgressTimer() {
        progressTimer?.cancel()
    }

    /**
     * Brings the live preview back when a capture left it frozen.
     */
    fun bindCamera() {
        // Calls d() only when a guarded call has left isPaused set, and clears the flag so the
        // next guarded call happens again.
        if (isPaused) {
            cameraManager?.d()
            isPaused = !isPaused
        }
    }

    /**
     * Ends the capture state and turns the capture, correction and oil controls back on.
     */
    fun recoverBtn() {
        // The only place that clears isCapturing. Resetting toggleCount restarts the even-count
        // pairing for the next result dialog.
        toggleCount = 0
        isCapturing = false
        capturePhotoButton.isEnabled = !isCapturing
        correctionButton.isEnabled = !isCapturing
        oilCheckBox.isEnabled = !isCapturing
        circleProgress.visibility = View.GONE
        capturePreview.visibility = View.GONE
    }

    /**
     * Clears teachingPending first, so the onResume that follows onCreate does not show the dialog
     * again.
     */
    fun showTeachingDialog() {
        teachingPending = false
        val batteryLevel = getBatteryLevel(this)
        val message: String
        val title: String = getString(R.string.teaching_title)
        infoDialog.title = title
        // A battery reading of 10 or below adds the low-battery note. getBatteryLevel returns 0
        // when no battery status is available, so the note appears then too.
        if (batteryLevel <= 10) {
            message = String.format(
                " %s\n\n %s\n\n %s\n\n %s \n\nP.S. %s",
                getString(R.string.analyzer_edu_step1),
                getString(R.string.analyzer_edu_step2),
                getString(R.string.analyzer_edu_step3),
                getString(R.string.analyzer_edu_step4),
                getString(R.string.battery_low)
            )
        } else {
            message = String.format(
                " %s\n\n %s\n\n %s\n\n %s",
                getString(R.string.analyzer_edu_step1),
                getString(R.string.analyzer_edu_step2),
                getString(R.string.analyzer_edu_step3),
                getString(R.string.analyzer_edu_step4)
            )
        }
        infoDialog.message = message

        // ★ ダイアログ表示
        infoDialog.show(supportFragmentManager, "AnalyzerInfoDialog")
    }

    /**
     * Snapshots the view twice, filters one copy, computes integer RGB means, the mean luma and
     * the unfiltered RGB means, and stores them in fields. Then, by mode: 1 stops there, 2 starts
     * progress mode 4, 3 and 4 call showResultDialog, and 5 starts the grey timer.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun analyzeImage(view: ImageView, mode: Int) {
        val imageColorFilter = ColorMatrix()
        imageColorFilter.setSaturation(-1.0f)
        val imageFilter = ColorMatrixColorFilter(imageColorFilter)
        val paint = Paint()
        paint.setColorFilter(ColorMatrixColorFilter(ColorFilterPresets.presets[2].matrix!!))
        // フィルタ適用画像作成
        val bitmap: Bitmap = view.drawToBitmap(Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        //カラー画像作成
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(1.0f)
        val colorFilter = ColorMatrixColorFilter(colorMatrix)
        val colorPaint = Paint()
        colorPaint.setColorFilter(colorFilter)
        // A second snapshot with no filter, kept as originalBitmap for the luma and
        // original-colour averages.
        val colorBitmap: Bitmap = view.drawToBitmap(Bitmap.Config.ARGB_8888)
        previewBitmap = bitmap
        var totalRed_M: Long = 0 // 画像のRed平均を求める宣言
        var totalGreen_M: Long = 0 // 画像のGreen平均を求める宣言
        var totalBlue_M: Long = 0 // 画像のBlue平均を求める宣言
        var pixisCount = 0L
        for (y in 0 until bitmap.getHeight()) { // imageのピクセル解析（色）(縦方向)
            for (x in 0 until bitmap.getWidth()) { // imageのピクセル解析（色）(横方向)
                val pixel = bitmap.getPixel(x, y)
                pixisCount++
                //赤
                val redV = Color.red(pixel)
                totalRed_M += redV.toLong()
                //緑
                val greenV = Color.green(pixel)
                totalGreen_M += greenV.toLong()
                //青
                val blueV = Color.blue(pixel)
                totalBlue_M += blueV.toLong()

            }
        }
        // Long division truncates: a red total of 1,000 over 3 pixels gives 333.
        val g_red_M = totalRed_M / pixisCount  // Redの平均値算出
        val g_green_M = totalGreen_M / pixisCount // Greenの平均値算出
        val g_blue_M = totalBlue_M / pixisCount // Blueの平均値算出
        val avgRed = g_red_M.toFloat()
        val avgGreen = g_green_M.toFloat()
        val avgBlue = g_blue_M.toFloat()
        androidx.appcompat.app.ColorAverageLog.log(avgRed, avgGreen, avgBlue)
        resultValue = avgRed.toString()
        redAverage = avgRed
        originalBitmap = colorBitmap
        var brightnessSum = 0f
        var pixelCount = 0
        // Applies the standard luma weights to channels scaled to 0..1. A white pixel gives
        // 0.299+0.587+0.114 = 1.0, so half white and half black pixels give a mean of 0.5.
        for (x in 0 until originalBitmap!!.getWidth()) {
            for (y in 0 until originalBitmap!!.getHeight()) {
                pixelCount++
                val pixel = originalBitmap!!.getPixel(x, y)
                // Each channel is masked out of the packed ARGB int, shifted down and divided by
                // 255.
                val blue = (pixel and 255) / 255.0f
                val green = ((pixel and 65280) shr 8) / 255.0f
                val red = ((pixel and 16711680) shr 16) / 255.0f
                brightnessSum = (brightnessSum + (0.299 * red) + (0.587 * green) + (0.114 * blue)).toFloat()
            }
        }
        brightness = brightnessSum / pixelCount
        val bitmap2 = originalBitmap
        var pixelCount2 = 0L
        var totalRed_O: Long = 0
        var totalGreen_O: Long = 0
        var totalBlue_O: Long = 0
        for (y in 0 until bitmap2!!.getHeight()) {
            for (x in 0 until bitmap2!!.getWidth()) {
                pixelCount2++
                val pixel = bitmap2!!.getPixel(x, y)
                totalRed_O += Color.red(pixel)
                totalGreen_O += Color.green(pixel)
                totalBlue_O += Color.blue(pixel)
            }
        }
        val g_red_O = (totalRed_O / pixelCount2).toFloat()
        val g_green_O = (totalGreen_O / pixelCount2).toFloat()
        val g_blue_O = (totalBlue_O / pixelCount2).toFloat()
        androidx.appcompat.app.ColorAverageLog.log(g_red_O, g_green_O, g_blue_O)
        origRedAverage = g_red_O
        origGreenAverage = g_green_O
        origBlueAverage = g_blue_O

        if (mode == 2) {
            startProgressTimer(4)
        }
        if (mode == 3){
            cancelProgressTimer()
            showResultDialog()
        }
        if (mode == 4) {
            cancelProgressTimer()
            showResultDialog()
        }
        // Each grey tick runs on the Timer thread, re-analyses with mode 1 and updates
        // correctionValue and correctionBright. Unlike the mode 1 progress branch, nothing is
        // written to MARS_PREF here.
        if (mode == 5){
            var grey = 0.0
            greyTimer = Timer()
            // The first run comes immediately (delay 0), then one every 1000 ms.
            greyTimer?.scheduleAtFixedRate(object : TimerTask() {
                @RequiresApi(Build.VERSION_CODES.O)
                override fun run() {
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (!isPaused) {
                            cameraManager?.d()
                            isPaused = !isPaused
                        }
                        cameraManager?.c()
                    }

                    analyzeImage(capturePreview, 1)

                    // 赤平均値と輝度から推定値を算出
                    grey = redAverage * 3.682347166 +
                            brightness * -478.9133018 +
                            -52.06416631
                    correctionValue = (correctionBase - redAverage).toInt()
                    correctionBright = brightnessBase - brightness


                    val message = Message().apply {
                        what = 1
                    }

                    // After the reset in startGreyCapture, tick 1 makes the count 1 and sends what
                    // 1. Tick 2 makes it 2, cancels the timer and sends what 2.
                    if (++greyFrameCount >= 2) {
                        greyTimer?.cancel()
                        message.what = 2
                    }

                    uiHandler.sendMessage(message)

                }
            }, 0L, 1000L)
        }
    }

    /**
     * Shows AnalyzerResultDialog on every second call only, carrying the filtered bitmap, the red
     * mean text, the mean luma and the oil checkbox state.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun showResultDialog() {
        cancelProgressTimer()

        // Pre-increment makes the first call 1, which is odd and skipped, and the second call 2,
        // which shows the dialog.
        if (++toggleCount % 2 == 0) {
            if (isPaused) {
                cameraManager?.d()
                isPaused = !isPaused
            }

            val resultDialog = AnalyzerResultDialog(this).apply {
                processedBitmap = previewBitmap
                averageValue = resultValue
                grayMean = brightness
                correctionNeeded = resultFlag
            }

            // ★ ここでダイアログを表示
            resultDialog.show(
                supportFragmentManager, "AnalyzerResultDialog"
            )
        }
    }


    /**
     * Binds the views, shows the stored standards, starts the camera or asks for permission, shows
     * the teaching dialog and wires the three buttons to the three capture sequences.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr)
        previewView = findViewById(R.id.preview_view)
        focusRing = findViewById(R.id.focus_ring)
        val btnFlash: Button = findViewById(R.id.btn_flash)
        capturePreview = findViewById(R.id.iv_capture_preview)
        capturePhotoButton= findViewById(R.id.btn_capturePhoto)
        correctionButton = findViewById(R.id.btn_correction)
        val iv_capture_preview3: ImageView = findViewById(R.id.iv_capture_preview3)
        val view = findViewById<View>(R.id.view)
        turnGreyButton = findViewById(R.id.btn_turn_gary)
        circleProgress = findViewById(R.id.circle_progress)
        val scannerOverlay: ScannerOverlay = findViewById(R.id.scanner_overlay_view)
        val correctionValueSP = getApplication().getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE)
            .getInt("CorrectionValue", 0)
        val correctionBright = getApplication().getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE)
            .getFloat("CorrectionBright", 0f)
        oilCheckBox = findViewById<CheckBox>(R.id.checkBox)
        standardValueText = findViewById(R.id.textViewaaa)
        readResultText = findViewById(R.id.textViewbbb)
        tvReadResult = findViewById(R.id.tv_read_result)
        // Shows "校正標準値：", then 0.65 and 171 on separate lines.
        standardValueText.text = "校正標準値：\n"+brightnessBase+"\n "+correctionBase

        // Without permission, initCameraManager is deferred to onRequestPermissionsResult.
        if (hasCameraPermission()) {
            initCameraManager()
        } else {
            ActivityCompat.requestPermissions(
                this,
                requiredPermissions,
                permissionRequestCode
            )
        }

        if (teachingPending) {
            showTeachingDialog()
        }

        capturePhotoButton.setOnClickListener {
            startCapture()
        }

        oilCheckBox.setOnCheckedChangeListener { _, isChecked ->
            resultFlag = isChecked
        }

        correctionButton.setOnClickListener{
            startGreyCapture()
        }

        turnGreyButton.setOnClickListener {
            startTimedCapture()
        }
    }

    /**
     * Keeps the teaching item after inflating; onOptionsItemSelected matches it by id.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_frag_analyzer, menu)
        teachingMenuItem = menu.findItem(R.id.menu_manual_teaching)
        return true
    }

    /**
     * Cancels both timers, shuts down the manager and clears CameraxManager.A, so the next
     * initCameraManager builds a fresh instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelProgressTimer()
        greyTimer?.cancel()
        // カメラリソースの解放
        cameraManager?.let {
            it.h = false
            it.r?.unbindAll()
            it.h = false
            it.u.shutdown()
            it.t?.close()
            CameraxManager.A = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var message = ""
        // Builds the same teaching text as showTeachingDialog but leaves teachingPending
        // unchanged.
        if (item.itemId == R.id.menu_manual_teaching) {
            val title: String
            title = getString(R.string.teaching_title)

            infoDialog.title = title

            val batteryLevel = getBatteryLevel(this@QrActivity)
            if (batteryLevel <= 10) {
                message = String.format(
                    " %s\n\n %s\n\n %s\n\n %s \n\nP.S. %s",
                    getString(R.string.analyzer_edu_step1),
                    getString(R.string.analyzer_edu_step2),
                    getString(R.string.analyzer_edu_step3),
                    getString(R.string.analyzer_edu_step4),
                    getString(R.string.battery_low)
                )
            } else {
                message = String.format(
                    " %s\n\n %s\n\n %s\n\n %s",
                    getString(R.string.analyzer_edu_step1),
                    getString(R.string.analyzer_edu_step2),
                    getString(R.string.analyzer_edu_step3),
                    getString(R.string.analyzer_edu_step4)
                )

            }
            infoDialog.message = message

            // ★ ここでもダイアログ表示
            infoDialog.show(supportFragmentManager, "AnalyzerInfoDialog")

            return true
        } else {
            return super.onOptionsItemSelected(item)

        }
    }
    /**
     * Rechecks the live permission state instead of reading grantResults; when granted, it starts
     * the camera as onCreate would have.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            if (hasCameraPermission()) {
                initCameraManager()
            } else {
                Toast.makeText(
                    this,"Permissions not granted by the user.",Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    /**
     * Rebuilds the toolbar, hides the progress ring and locks the screen to portrait on every
     * resume.
     */
    override fun onResume() {
        super.onResume()
        val title = getString(R.string.roast_degree_analyzer)
        val rawToolbar = findViewById<Toolbar>(R.id.toolbar)

        val toolbarTitleView = rawToolbar.findViewById<TextView>(R.id.toolbar_title)
        toolbarTitleView.text = title
        toolbarTitleView.visibility = View.VISIBLE
        setSupportActionBar(rawToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        rawToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        circleProgress.visibility = View.GONE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The isAdded check keeps the shared infoDialog from being shown a second time while it is
        // still attached.
        if (teachingPending && !infoDialog.isAdded) {
            showTeachingDialog()
        }

    }
    override fun onStop() {
        super.onStop()
        // Re-arms the teaching dialog for the next onResume and calls d() after clearing isPaused.
        teachingPending = true
        isPaused = false
        cameraManager?.d()
    }

    private fun hasCameraPermission() = requiredPermissions.all {
        ContextCompat.checkSelfPermission(
            baseContext,
            it
        ) == PackageManager.PERMISSION_GRANTED
    }
}
/**
 * Reads the sticky battery broadcast with a null receiver and returns an integer percentage. For
 * example, level 45 with scale 50 gives 90, and a missing broadcast gives 0.
 */
private fun getBatteryLevel(context: Context): Int {
    val batteryStatus = context.applicationContext.registerReceiver(null,
        IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    )
    val level: Int
    val scale: Int
    if (batteryStatus != null) {
        level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
    }else{
        level = 0
        scale = 100
    }
    return (level * 100 / scale)
}
