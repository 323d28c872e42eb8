/*
 * Shows the result of a photo analysis made by the QrActivity that opens it and resets that
 * activity's capture controls. onCreateView builds the binding, and onViewCreated then reads the
 * caller's brightness and colour averages and turns them into a roast score. The score comes from
 * a linear formula with stored corrections and is shifted by the nearest reference colour swatch.
 * It is then classed as light, medium or dark, forced to dark when the colour looks oily, and may
 * get a hint naming the neighbouring class. The rescan button stores a provider type and rebinds
 * the caller's camera, while the confirm button only closes the dialog.
 */
package com.norlabex.mars.fragments.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import app.databinding.MainPanelBinding
import com.norlabex.mars.subactivity.QrActivity
import com.sandbox.smart.cn.R
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sqrt

/**
 * The caller activity both supplies the readings used in onViewCreated and has its camera, buttons
 * and progress view reset from here, so it must be fully set up before this dialog's view is
 * created.
 */
class AnalyzerResultDialog(mCallback: QrActivity = QrActivity()) : DialogFragment() {

    /**
     * Set in onViewCreated and true when at least two of the red, green and blue means fall at or
     * below their thresholds.
     */
    private var isOily = false

    val mCallback: QrActivity
    var processedBitmap: Bitmap? = null
    var averageValue: String = ""
    var grayMean: Float = 0f
    private var redMean:Float = 0f
    private var greenMean:Float = 0f
    private var blueMean:Float = 0f
    /**
     * When true, 15 is taken off the roast score and layout2 is shown.
     */
    var correctionNeeded: Boolean = false
    /**
     * Null until onCreateView runs; onViewCreated dereferences it with !!, so it relies on that
     * order.
     */
    private var binding: MainPanelBinding? = null

    init {
        this.mCallback = mCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy the system re-created has lost its caller, so it closes at once.
        if (savedInstanceState != null) dismiss()
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(R.layout.dialog_analyzer_result, container, false)
        // 缺少必需的子视图时抛出异常
        fun missingView(id: Int): Nothing {
            val resourceName = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        // A lookup whose result is discarded only checks that the layout has that view, so a
        // missing one throws before the binding is built.
        ViewBindings.findChildViewById<Button>(rootView, R.id.btn_again) ?: missingView(R.id.btn_again)
        val confirmButton: Button = ViewBindings.findChildViewById<Button>(rootView, R.id.btn_confirm)
            ?: missingView(R.id.btn_confirm)
        val rescanButton: Button = ViewBindings.findChildViewById<Button>(rootView, R.id.btn_rescan)
            ?: missingView(R.id.btn_rescan)
        ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.constraintLayout5)
            ?: missingView(R.id.constraintLayout5)
        val resultLayout: ConstraintLayout =
            ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.constraintLayout6)
                ?: missingView(R.id.constraintLayout6)
        ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageView) ?: missingView(R.id.imageView)
        val cameraImage: ImageView = ViewBindings.findChildViewById<ImageView>(rootView, R.id.img_camera)
            ?: missingView(R.id.img_camera)
        ViewBindings.findChildViewById<ImageView>(rootView, R.id.img_degree) ?: missingView(R.id.img_degree)
        val grayImage: ImageView = ViewBindings.findChildViewById<ImageView>(rootView, R.id.img_gary)
            ?: missingView(R.id.img_gary)
        ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.ly_degree) ?: missingView(R.id.ly_degree)
        val oilyLayout: ConstraintLayout = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.ly_oily)
            ?: missingView(R.id.ly_oily)
        ViewBindings.findChildViewById<TextView>(rootView, R.id.txt_degree) ?: missingView(R.id.txt_degree)
        val degreeText: TextView = ViewBindings.findChildViewById<TextView>(rootView, R.id.txt_degree2)
            ?: missingView(R.id.txt_degree2)
        val degreeValueText: TextView = ViewBindings.findChildViewById<TextView>(rootView, R.id.txt_degree_value)
            ?: missingView(R.id.txt_degree_value)
        ViewBindings.findChildViewById<TextView>(rootView, R.id.txt_oily) ?: missingView(R.id.txt_oily)
        // The layout's root must be a FrameLayout or this cast throws ClassCastException.
        val root = rootView as FrameLayout
        // The views are passed by position, so their order must match the binding's constructor.
        binding = MainPanelBinding(
            root, confirmButton, rescanButton, resultLayout, cameraImage, grayImage,
            oilyLayout, degreeText, degreeValueText
        )
        return root
    }

    override fun onResume() {
        super.onResume()
        dialog?.setCanceledOnTouchOutside(false) // 禁止点击外部区域关闭对话框
        dialog?.setCancelable(false) // 禁止通过返回键或菜单键关闭对话框
    }

    //重新预览
    private fun captureImageNew() {
        // Reads the "position" extra from the host activity's intent, so "3" stores "machine_3". A
        // missing extra gives "machine_null", and a non-numeric one throws NumberFormatException.
        // The stored value is written before the caller rebinds its camera and restores its
        // buttons, and then the dialog closes.
        val intent = requireActivity().intent
        val position: String? = intent.getStringExtra("position")
        val providerType = "machine_" + position?.toInt()
        requireActivity().getSharedPreferences(Constants.PROFILE_PACKAGE_NAME, Activity.MODE_PRIVATE).edit().putString(Constants.PROVIDER_TYPE_NAME, providerType).apply()

        mCallback.bindCamera()
        mCallback.recoverBtn()
        dismiss()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.button2.setOnClickListener {
            captureImageNew()
        }
        binding!!.button.setOnClickListener {
            dismiss()
        }
        // These means must be copied before the swatch distances and the oily check below, which
        // read only the copies.
        grayMean = mCallback.brightness
        redMean = mCallback.origRedAverage
        greenMean = mCallback.origGreenAverage
        blueMean = mCallback.origBlueAverage

        // With isCapturing cleared, the three controls below are re-enabled and the progress ring
        // is zeroed and hidden.
        mCallback.toggleCount = 0
        mCallback.circleProgress.setProgress(0, true)
        mCallback.isCapturing = false
        //支持点击
        mCallback.capturePhotoButton.isEnabled = !mCallback.isCapturing
        mCallback.correctionButton.isEnabled = !mCallback.isCapturing
        mCallback.oilCheckBox.isEnabled = !mCallback.isCapturing
        mCallback.circleProgress.visibility =View.GONE
        // The caller's red average is kept as text for display and parsed back to Float for the
        // score formula.
        averageValue = mCallback.redAverage.toString()
        val originalBitmap: Bitmap = mCallback.originalBitmap
        processedBitmap = mCallback.previewBitmap
        binding?.imageView?.setImageBitmap(originalBitmap)
        binding?.textView2?.text = "平均值：$averageValue"
        binding?.imageView2?.setImageBitmap(processedBitmap)
        var degree: String? = ""
        // 创建一个 StringBuilder
        val builder = StringBuilder()
        // 添加文本
        builder.append(getString(R.string.roast_degree)).append('：')

        if (averageValue != null) {
            // Both corrections come from MARS_PREF and are 0 when never saved.
            val correctionValue = requireActivity().getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE).getInt("CorrectionValue",0)
            val avgGreenRValueOffset = requireActivity().getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE).getFloat("CorrectionBright",0.0f)
            // For example, grayMean 0.1, red average 50 and zero corrections give 0.1×(−478.91) +
            // 50×3.6823 − 52.064, which is about −47.89 + 184.12 − 52.06 = 84.16.
            var averTempGreenRValue = grayMean.toFloat() * (-478.9133018) + avgGreenRValueOffset.toFloat() + (averageValue.toFloat() * (3.682347166) + correctionValue) - 52.06416631
            // For example, 84.16 drops to 69.16 when correction is needed.
            averTempGreenRValue = if (correctionNeeded) {
                averTempGreenRValue - 15.0
            } else {
                averTempGreenRValue
            }
            // Scores of 65 or more count as light, 45 or less as dark, and anything between as
            // medium. The same test runs again after the swatch shift below, and that second pass
            // sets the final degree and background.
            if (averTempGreenRValue >= 65.0) {
                degree = getString(R.string.roast_light)
                binding?.layout?.setBackgroundColor(resources.getColor(R.color.vanilla, null))
            } else if (averTempGreenRValue <= 45.0) {
                degree = getString(R.string.roast_dark)
                binding?.layout?.setBackgroundColor(resources.getColor(R.color.tobacco_brown, null))
            } else {
                degree = getString(R.string.roast_medium)
                binding?.layout?.setBackgroundColor(resources.getColor(R.color.sandrift, null))
            }
            // 定义 degreeArray
            val degreeArray = FloatArray(6)
            //用红、绿均值计算与各烘焙度色板的距离，距离越小，则色差越小

            val colorDifference1 = sqrt(abs((179 - redMean))) +
                    sqrt(abs((107 - greenMean)))
            // Each distance adds the square roots of the absolute red and green gaps to one
            // swatch, and the swatches step darker by about 25 in red and 15 in green. For redMean
            // 130 and greenMean 78, swatch three gives √2+√2 ≈ 2.83 and swatch two gives √23+√13 ≈
            // 8.40.
            val colorDifference2 = sqrt(abs((153f - redMean))) +
                    sqrt(abs((91 - greenMean)))
            val colorDifference3 = sqrt(abs((128 - redMean))) +
                    sqrt(abs((76 - greenMean)))
            val colorDifference4 = sqrt(abs((102 - redMean))) +
                    sqrt(abs((61 - greenMean)))
            val colorDifference5 = sqrt(abs((77 - redMean))) +
                    sqrt(abs((45 - greenMean)))
            val colorDifference6 = sqrt(abs((51 - redMean))) +
                    sqrt(abs((30 - greenMean)))
            degreeArray[0] = colorDifference1.toFloat()
            degreeArray[1] = colorDifference2.toFloat()
            degreeArray[2] = colorDifference3.toFloat()
            degreeArray[3] = colorDifference4.toFloat()
            degreeArray[4] = colorDifference5.toFloat()
            degreeArray[5] = colorDifference6.toFloat()

            // 找到degreeArray中的最小值
            var minVal = degreeArray[0]
            for (i in 1..degreeArray.size - 1) {
                minVal = min(minVal, degreeArray[i])
            }
            // 打印degreeArray
            for (i in 0 ..degreeArray.size - 1) {
                print("degreeArray: ${degreeArray[i]}")
            }
            //找出最接近的烘焙度 index
            var degreeIndex=0
            // Without a break the last index equal to the minimum wins, so a tie between swatches
            // two and three picks three.
            for (i in 0..degreeArray.size - 1) {
                if (minVal==degreeArray[i]){
                    degreeIndex=i
                }
            }
            // Index 0 leaves the score unchanged, 1 adds 7.5, 2 adds 5, 3 adds 2.5, 4 subtracts
            // 2.5 and 5 subtracts 5. For example, 69.16 with index 2 becomes 74.16.
            averTempGreenRValue = when (degreeIndex) {
                1 ->
                    averTempGreenRValue + 7.5
                2 ->
                    averTempGreenRValue + 5.0
                3 ->
                    averTempGreenRValue + 2.5
                4 ->
                    averTempGreenRValue - 2.5
                5 ->
                    averTempGreenRValue - 5.0
                else -> averTempGreenRValue
            }

            if (averTempGreenRValue >= 65.0) {
                degree = getString(R.string.roast_light)
                binding?.layout?.setBackgroundColor(resources.getColor(R.color.vanilla, null))
            } else if (averTempGreenRValue  <= 45.0) {
                degree = getString(R.string.roast_dark)
                binding?.layout?.setBackgroundColor(resources.getColor(R.color.tobacco_brown, null))
            } else {
                degree = getString(R.string.roast_medium)
                binding?.layout?.setBackgroundColor(resources.getColor(R.color.sandrift, null))
            }
            //油脂
            isOily = false
            // Each channel scores one point when its mean is at or under its threshold, which is
            // 90 for red, 70 for green and 60 for blue. Means of 85, 72 and 55 score 2, so the
            // sample counts as oily.
            var oilyR = 0
            var oilyG = 0
            var oilyB = 0

            if(redMean <= 90){
                oilyR += 1
            }
            if(greenMean <= 70){
                oilyG += 1
            }
            if(blueMean <= 60){
                oilyB += 1
            }

            if(oilyR+oilyG+oilyB >= 2){
                isOily = true
            }

            // An oily sample is reported as dark whatever its score, and it gets no hint.
            if (isOily){
                degree = getString(R.string.roast_dark)
                binding?.layout?.setBackgroundColor(resources.getColor(R.color.tobacco_brown, null))
                degree = "$degree"

            }else{
                // The hint first checks score + 7.5 and, if that lands in the same class, then
                // score − 7.5. The suffix names the class of whichever shifted score falls outside
                // the current one. A score of 60 gives 67.5, which is light, so the result is
                // "medium (light-ish label)". A score of 55 stays medium both ways and gets no
                // suffix.
                var degree2 = ""
                //更多建议
                val moreValue = averTempGreenRValue + 7.5
                val degreeMore = if (moreValue >= 65.0) {
                    degree2 = getString(R.string.light_ish)
                    getString(R.string.roast_light)
                } else if (moreValue <= 45.0) {
                    degree2 = getString(R.string.dark_ish)
                    getString(R.string.roast_dark)
                } else {
                    degree2 = getString(R.string.medium_ish)
                    getString(R.string.roast_medium)
                }
                // Classes are compared as their localized strings, so each class needs a distinct
                // string.
                if (degreeMore == degree){
                    //更少建议
                    val lessValue = averTempGreenRValue - 7.5
                    val degreeLess = if (lessValue >= 65.0) {
                        degree2 = getString(R.string.light_ish)
                        getString(R.string.roast_light)
                    } else if (lessValue <= 45.0) {
                        degree2 = getString(R.string.dark_ish)
                        getString(R.string.roast_dark)
                    } else {
                        degree2 = getString(R.string.medium_ish)
                        getString(R.string.roast_medium)
                    }
                    if (degreeLess != degree){
                        degree = "$degree ($degree2)"
                    }
                }else{
                    degree = "$degree ($degree2)"
                }
            }
        }
        // 将计算得到的分数应用到TextView上
        binding?.textView?.text = builder.append(degree).toString()

        val correctionValue = requireActivity().getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE).getInt("CorrectionValue",0)
        val avgGreenRValueOffset = requireActivity().getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE).getFloat("CorrectionBright",0.0f)
        // The correction notice appears only when the 15-point correction above was applied.
        binding?.layout2?.visibility = if (correctionNeeded) View.VISIBLE else View.GONE
        // 隐藏拍照预览
        mCallback.capturePreview.visibility = View.GONE
    }

    companion object {
        private const val DEFAULT_INDEX = 0

    }
}
