/*
 * Edits one Heat point of a roast profile (heat power, fan speed, drum speed and continuous time)
 * in a dialog centered on screen. setEditPoint must run before the dialog is shown: it stores the
 * point, its kind, the device model and the continuous-time cap that onViewCreated later uses to
 * fill the fields and pick their ranges and hints. onCreateView builds the binding by hand, and
 * the binding is usable only until onDestroyView clears it. Edits to heat power and fan speed go
 * through adjustValue, which clamps and snaps the value to a multiple of 5. For Crack2 points, the
 * two applyCrack methods also rewrite the other field, keeping a fixed gap per device model.
 */
package com.norlabex.mars.fragments.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import app.databinding.CrackValueBinding
import app.listeners.MultiClickListener
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.beans.roast.ProfileR1
import com.norlabex.mars.decorators.EdittextValue
import com.norlabex.mars.fragments.ViewClickHandler
import com.sandbox.smart.cn.R

class EditPointDialog(val listener: PointResultListener? = null) : DialogFragment() {

    interface PointResultListener {
        fun onResult(newPoint: Heat)
    }

    companion object {
        const val DEFAULT_INDEX = 0

    }

    /**
     * Set from the result of adjustValue on every fan-speed edit, and lowered by
     * applyCrackLowerLimit for Crack2 points.
     */
    var minCrackValue = 0
    /**
     * Set from the result of adjustValue on every heat-power edit, and raised by
     * applyCrackUpperLimit for Crack2 points.
     */
    var heatPowerValue = 0
    /** The drum speed and the continuous time read on confirm. */
    var spareY = 0
    var spareZ = 0
    /**
     * Stays null for Preheat, Crack1 and Crack2 when the list holds null at the index; only
     * Ctrlpoint falls back to a new Heat.
     */
    private var currentHeat: Heat? =null
    /**
     * Upper bound for continuous time on control points, taken from the continueTime argument of
     * setEditPoint.
     */
    private var maxValue = 0

    var deviceModel: DeviceModel = DeviceModel.R1

    private var _binding: CrackValueBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so adjustValue and the applyCrack
     * methods may only run while the view exists.
     */
    val binding get() = _binding!!

    var detailType: DetailType = DetailType.Ctrlpoint
    /**
     * The gap used for R1 by both applyCrack methods; heatPowerSpare1 is the gap for R2.
     */
    private val heatPowerSpare = 25
    private val heatPowerSpare1 = 50

    /**
     * Must be called before the view is created, because onViewCreated reads currentHeat,
     * detailType, deviceModel and maxValue only once. An index outside changeHeats throws, and an
     * element that is not a Heat fails the cast.
     */
    fun setEditPoint( currentIndex:Int, profileR1: ProfileR1, changeHeats: ArrayList<*>, deviceModel: DeviceModel, detailType: DetailType,continueTime: Int) {
        val heat = Heat()
        heat.heatPower = profileR1.preHeat?.temperature
        when (detailType) {

            DetailType.Ctrlpoint -> {
                this.currentHeat=changeHeats[currentIndex] as Heat? ?: Heat()


            }
            DetailType.Preheat -> {
                this.currentHeat=changeHeats[currentIndex] as Heat?
            }
            DetailType.Crack1 -> {
                this.currentHeat=changeHeats[currentIndex] as Heat?
            }
            DetailType.Crack2 -> {
                this.currentHeat=changeHeats[currentIndex] as Heat?
            }
        }
        this.detailType = detailType

        this.deviceModel = deviceModel
        this.maxValue=continueTime

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy the system re-created has lost its caller, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_edit_point, container, false)
        // Each lookup throws a NullPointerException naming the resource if the layout lacks that
        // id, so a layout change shows up as soon as the dialog opens.
        val btnCancel = ViewBindings.findChildViewById<Button>(view, R.id.btn_cancel)
            ?: throw missingView(view, R.id.btn_cancel)
        val btnConform = ViewBindings.findChildViewById<Button>(view, R.id.btn_conform)
            ?: throw missingView(view, R.id.btn_conform)
        val edContinueTime = ViewBindings.findChildViewById<EdittextValue>(view, R.id.ed_continue_time)
            ?: throw missingView(view, R.id.ed_continue_time)
        val edDrum = ViewBindings.findChildViewById<EdittextValue>(view, R.id.ed_drum)
            ?: throw missingView(view, R.id.ed_drum)
        val edFanSpeed = ViewBindings.findChildViewById<EdittextValue>(view, R.id.ed_fan_speed)
            ?: throw missingView(view, R.id.ed_fan_speed)
        val edHeatPower = ViewBindings.findChildViewById<EdittextValue>(view, R.id.ed_heat_power)
            ?: throw missingView(view, R.id.ed_heat_power)
        val lyContinueTime = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ly_control_continue_time)
            ?: throw missingView(view, R.id.ly_control_continue_time)
        val lyDrum = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ly_control_drum)
            ?: throw missingView(view, R.id.ly_control_drum)
        val lyFanSpeed = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ly_control_fan)
            ?: throw missingView(view, R.id.ly_control_fan)
        // These views are only checked for presence and are not passed to the binding.
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.ly_control_heat_power)
            ?: throw missingView(view, R.id.ly_control_heat_power)

        val titleView = ViewBindings.findChildViewById<TextView>(view, R.id.textView)
            ?: throw missingView(view, R.id.textView)
        ViewBindings.findChildViewById<TextView>(view, R.id.textView2)
            ?: throw missingView(view, R.id.textView2)
        ViewBindings.findChildViewById<TextView>(view, R.id.textView3)
            ?: throw missingView(view, R.id.textView3)
        ViewBindings.findChildViewById<TextView>(view, R.id.textView4)
            ?: throw missingView(view, R.id.textView4)
        // The layout root must be a LinearLayout or this cast throws. The arguments are positional
        // and must follow the binding constructor's order.
        _binding = CrackValueBinding(view as LinearLayout,
            btnCancel,
            btnConform,
            edContinueTime,
            edDrum,
            edFanSpeed,
            edHeatPower,
            lyContinueTime,
            lyDrum,
            lyFanSpeed,
            titleView
            )

        return view
    }

    // Builds the error for a view that the layout is required to contain
    private fun missingView(view: View, id: Int): NullPointerException {
        val resourceName = view.resources.getResourceName(id)
        return NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // 在这里设置窗口的大小和位置
        val width = (resources.displayMetrics.widthPixels * 0.72).toInt() // 72% of the screen width
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.CENTER) // 设置窗口居中显示
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        binding.btnCancel.setOnClickListener(MultiClickListener(this, 10))
        binding.btnConform.setOnClickListener(ViewClickHandler(this, 11))
        // The assignment runs after adjustValue returns, so it replaces any change that
        // adjustValue made to heatPowerValue along the way. The fan-speed callback below does the
        // same to minCrackValue, which applyCrackLowerLimit may have lowered.
        binding.edHeatPower.setCallback(object : EdittextValue.OnValueChangedListener{
            override fun onValueChanged(value: Int) {
                heatPowerValue= adjustValue(value,1)
            }
        })
        binding.edFanSpeed.setCallback(object : EdittextValue.OnValueChangedListener{
            override fun onValueChanged(value: Int) {
                minCrackValue = adjustValue(value,2)
            }
        })
        binding.edDrum.setCallback(object : EdittextValue.OnValueChangedListener{
            override fun onValueChanged(value: Int) {
            }
        })
        binding.edContinueTime.setCallback(object : EdittextValue.OnValueChangedListener{
            override fun onValueChanged(value: Int) {
            }
        })

        // Fields are filled before their ranges are set below.
        binding.edHeatPower.setText("%d".format(currentHeat?.heatPower))
        binding.edFanSpeed.setText("%d".format(currentHeat?.fanSpeed))
        binding.edDrum.setText("%d".format(currentHeat?.drumSpeed))
        binding.edContinueTime.setText("%d".format(currentHeat?.continuousTime))


        // Preheat edits only a temperature, within 120 to 220, and hides the continuous-time, drum
        // and fan rows.
        if (detailType == DetailType.Preheat) {
            binding.edHeatPower.max = 220
            binding.edHeatPower.min = 120

            binding.textView.setText(R.string.temperature)
            binding.lyControlContinueTime.visibility = View.GONE
            binding.lyControlDrum.visibility = View.GONE
            binding.lyControlFan.visibility = View.GONE

        } else if (detailType == DetailType.Crack1) {
            binding.edFanSpeed.visibility = View.VISIBLE
            binding.edDrum.visibility = View.VISIBLE
            binding.edContinueTime.visibility = View.VISIBLE
            // If the model is neither R1 nor R2, this branch leaves the fields' own default ranges
            // in place. The Crack2 branch below works the same way.
            if (deviceModel == DeviceModel.R1) {
                binding.edHeatPower.max = 85
                binding.edHeatPower.min = 0
                binding.edFanSpeed.max = 100
                binding.edFanSpeed.min = 15
                binding.edDrum.max = 100
                binding.edDrum.min = 0
                binding.edContinueTime.max = 200
                binding.edContinueTime.min = 10
            } else if (deviceModel == DeviceModel.R2) {
                binding.edHeatPower.max = 60
                binding.edHeatPower.min = 0
                binding.edFanSpeed.max = 100
                binding.edFanSpeed.min = 50
                binding.edDrum.max = 100
                binding.edDrum.min = 0
                binding.edContinueTime.max = 200
                binding.edContinueTime.min = 10
            }
            // The hint shows the range just set, for example "10~200" for a first-crack point.
            binding.edContinueTime.setHint("" + binding.edContinueTime.min + "~" + binding.edContinueTime.max)
        }else if(detailType == DetailType.Crack2){
            // Second crack allows a lower heat power than first crack (75 or 50 against 85 or 60)
            // and caps continuous time at 30 instead of 200.
            binding.edFanSpeed.visibility = View.VISIBLE
            binding.edDrum.visibility = View.VISIBLE
            binding.edContinueTime.visibility = View.VISIBLE
            if (deviceModel == DeviceModel.R1) {
                binding.edHeatPower.max = 75
                binding.edHeatPower.min = 0
                binding.edFanSpeed.max = 100
                binding.edFanSpeed.min = 25
                binding.edDrum.max = 100
                binding.edDrum.min = 0
                binding.edContinueTime.max = 30
                binding.edContinueTime.min = 10
            } else if (deviceModel == DeviceModel.R2) {
                binding.edHeatPower.max = 50
                binding.edHeatPower.min = 0
                binding.edFanSpeed.max = 100
                binding.edFanSpeed.min = 50
                binding.edDrum.max = 100
                binding.edDrum.min = 0
                binding.edContinueTime.max = 30
                binding.edContinueTime.min = 10
            }
            binding.edContinueTime.setHint("" + binding.edContinueTime.min + "~" + binding.edContinueTime.max)
        }else {
            // Control points use 0 to 100 for heat, fan and drum, and take the continuous-time
            // ceiling from maxValue.
            binding.edFanSpeed.visibility = View.VISIBLE
            binding.edDrum.visibility = View.VISIBLE
            binding.edContinueTime.visibility = View.VISIBLE
            binding.edHeatPower.max = 100
            binding.edHeatPower.min = 0
            binding.edFanSpeed.max = 100
            binding.edFanSpeed.min = 0
            binding.edDrum.max = 100
            binding.edDrum.min = 0
            binding.edContinueTime.max =  maxValue
            binding.edContinueTime.min = 10
            binding.edContinueTime.setHint("" + binding.edContinueTime.min + "~" + maxValue)
        }

        // The hints are built here, after every branch has set its range, so they show the final
        // bounds.
        binding.edHeatPower.setHint("" + binding.edHeatPower.min + "~" + binding.edHeatPower.max)
        binding.edFanSpeed.setHint("" + binding.edFanSpeed.min + "~" + binding.edFanSpeed.max)
        binding.edDrum.setHint("" + binding.edDrum.min + "~" + binding.edDrum.max)


    }


    // Clamps the value of a field (1 heat power, 2 fan speed, 3 drum, 4 continue time)
    // to its range and rounds it to the nearest multiple of 5
    fun adjustValue(value: Int, type: Int): Int {
        var adjustedValue =0
        when (type) {
            // The heat-power range depends on point kind and model. For Crack2,
            // applyCrackLowerLimit receives the clamped value and may rewrite the heat-power field
            // with minCrackValue.
            1 -> {
                adjustedValue = if (value > binding.edHeatPower.max) {
                    val limit = binding.edHeatPower.max
                    if (detailType == DetailType.Crack2) {
                        applyCrackLowerLimit(limit) //min
                    }
                    limit
                } else if (value < binding.edHeatPower.min) {
                    val limit = binding.edHeatPower.min
                    if (detailType == DetailType.Crack2) {
                        applyCrackLowerLimit(limit) //min
                    }
                    limit
                } else if (detailType == DetailType.Crack2) {
                    applyCrackLowerLimit(value) //min
                    value
                } else {
                    value
                }
            }
            2 -> {
                // For Crack2, an out-of-range value passes its clamped bound to
                // applyCrackUpperLimit, while an in-range value goes to applyCrackLowerLimit.
                adjustedValue = if (value > binding.edFanSpeed.max) {
                    val limit = binding.edFanSpeed.max
                    if (detailType == DetailType.Crack2) {
                        applyCrackUpperLimit(limit) //max
                    }
                    limit
                } else if (value < binding.edFanSpeed.min) {
                    val limit = binding.edFanSpeed.min
                    if (detailType == DetailType.Crack2) {
                        applyCrackUpperLimit(limit) //max
                    }
                    limit
                } else if (detailType == DetailType.Crack2) {
                    applyCrackLowerLimit(value) //min
                    value
                } else {
                    value
                }
            }
            3 -> {
                adjustedValue = if (value > binding.edDrum.max) {
                    binding.edDrum.max
                } else if (value < binding.edDrum.min) {
                    binding.edDrum.min
                }else{
                    value
                }
            }
            4 -> {
                // The caps of 200 and 30 match the maxima that onViewCreated sets for Crack1 and
                // Crack2. Other kinds are capped by maxValue, and every kind is floored at the
                // field's min.
                adjustedValue = if(detailType == DetailType.Crack1){
                    if(value>200){
                        200
                    }else{
                        if(value<binding.edContinueTime.min){
                            binding.edContinueTime.min
                        }else{
                            value
                        }
                    }
                }
                else if(detailType == DetailType.Crack2){
                    if(value>30){
                        30
                    }else{
                        if(value<binding.edContinueTime.min){
                            binding.edContinueTime.min
                        }else{
                            value
                        }
                    }
                }
                else {
                    if (value > maxValue) {
                        maxValue
                    } else {
                        if(value<binding.edContinueTime.min){
                            binding.edContinueTime.min
                        }else{
                            value
                        }
                    }
                }
            }
        }


        // Remainders 1 and 2 round down and 3 and 4 round up, so 87 becomes 85 and 88 becomes 90.
        // In Kotlin a negative value gives a negative remainder, so it falls to the else branch
        // and is kept as it is.
        adjustedValue = when (adjustedValue % 5) {
            0 -> adjustedValue
            1 -> adjustedValue - 1
            2 -> adjustedValue - 2
            3 -> adjustedValue + 2
            4 -> adjustedValue + 1
            else -> adjustedValue
        }

        return adjustedValue
    }

    /**
     * Does nothing unless the point is Crack2 and the model is R1 or R2.
     */
    private fun applyCrackUpperLimit(value: Int) {

        if (detailType == DetailType.Crack2) {

            if (deviceModel == DeviceModel.R1) {
                // This makes heatPowerValue at least value plus the gap. For R1 with value 100 and
                // heatPowerValue 90, the result is 125. The result is then written into the
                // fan-speed field.
                if (heatPowerValue <= value + heatPowerSpare) {
                    heatPowerValue = value + heatPowerSpare
                }
                binding.edFanSpeed.setText("%d".format(heatPowerValue))


            } else if (deviceModel == DeviceModel.R2) {
                if (heatPowerValue <= value + heatPowerSpare1) {
                    heatPowerValue = value + heatPowerSpare1
                }
                binding.edFanSpeed.setText("%d".format(heatPowerValue))
            }
        }


    }

    /**
     * Does nothing unless the point is Crack2 and the model is R1 or R2.
     */
    private fun applyCrackLowerLimit(value: Int) {//min
        if (detailType == DetailType.Crack2) {
            if (deviceModel == DeviceModel.R1) {
                // This makes minCrackValue at most value minus the gap. For R1 with value 75 and
                // minCrackValue 60, it becomes 50. A small value such as 10 gives -15. The result
                // is then written into the heat-power field.
                if(value - heatPowerSpare<=minCrackValue) {
                    minCrackValue = value - heatPowerSpare
                }
                binding.edHeatPower.setText("%d".format(minCrackValue))

            } else if (deviceModel == DeviceModel.R2) {
                if(value - heatPowerSpare1<=minCrackValue) {
                    minCrackValue = value - heatPowerSpare1
                }
                binding.edHeatPower.setText("%d".format(minCrackValue))
            }

        }

    }

}
