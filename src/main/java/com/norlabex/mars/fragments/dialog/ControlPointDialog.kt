/*
 * Hosts a dialog that edits one roast control point, a Heat, through four pairs of value field and
 * seek bar: duration in seconds, heat power, fan and drum. onCreateView builds ControlPointBinding
 * by hand from the inflated layout. onViewCreated then wires the listeners and fills every control
 * from heat. The adjust methods step a field by 5 within resource-defined bounds and keep its seek
 * bar in step. In this class only duration edits are written back into heat, through updateTime,
 * which also redraws the remaining time. Methods that touch binding assume they run between
 * onCreateView and onDestroy.
 */
package com.norlabex.mars.fragments.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.click.ClickDispatcher
import app.click.ViewActionClickListener
import app.databinding.ControlPointBinding
import app.databinding.DrumControlBinding2
import app.databinding.FanSettingBinding
import app.databinding.HeatPowerBinding
import app.databinding.ProgressPanelBinding
import app.listeners.MultiClickListener
import model.DialogModel
import com.google.android.material.button.MaterialButton
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.decorators.RepeatTouchListener
import com.norlabex.mars.fragments.DispatchClickListener
import com.sandbox.smart.cn.R

/**
 * 编辑控制点（持续时间、火力、风速、滚筒转速）的对话框
 */
class ControlPointDialog(val mCallback: OnControlPointListener, val pointIndex: Int, val heat: Heat, val elapsedTime: Int) : BaseDialogFragment<DialogModel>() {
    /**
     * Fragments re-created by the system need a no-argument constructor; this one supplies a
     * do-nothing callback and a Heat of zeros, and onCreate dismisses any instance built after a
     * state restore.
     */
    constructor() : this({ _, _ -> }, 0, Heat(0, 0, 0, 0, 0, 0, 0), 0)

    /**
     * Set in onCreateView and cleared in onDestroy; every binding!! in this class assumes a call
     * inside that window and throws outside it.
     */
    var binding: ControlPointBinding? = null
    /**
     * Seconds of elapsedTime that came before this point's own duration, set in onViewCreated;
     * updateTime subtracts it so the remaining time follows the edited duration.
     */
    var timeOffset:Int = 0
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContinueSeekBarHelper: RepeatTouchListener

    /**
     * Largest allowed duration: the current duration plus what is left of 1200 after elapsedTime,
     * e.g. continuousTime 60 and elapsedTime 300 give 60 + 900 = 960. It is computed once at
     * construction, so later updateTime calls do not move it, and a null continuousTime throws
     * here.
     */
    val maxTime = heat.continuousTime!! + (1200 - elapsedTime)

    /**
     * Attached to both duration step buttons in onViewCreated; adjustTime tells those two buttons
     * apart by view id.
     */
    val timeClickListener = ViewActionClickListener(this, 10)

    /**
     * Steps the duration by 5 seconds from the field's current value and applies it only if the
     * result stays within control_time_min and maxTime; an out-of-range step is dropped, not
     * clamped, so with maxTime 960 a field at 958 computes 963 and stays at 958.
     */
    fun adjustTime(viewId:Int) {

        // Fragment.resources needs an attached context, so clicks that arrive after detaching are
        // ignored instead of throwing.
        if (!isAdded) return

        when(viewId) {
            R.id.btn_less_seconds -> {
                // An empty field reads as its minimum, text that is no Int as its maximum.
                val seconds = binding!!.timeLayout.edSeconds.getValue()
                val value = seconds - 5
                if (value >= resources.getInteger(R.integer.control_time_min)) {
                    binding!!.timeLayout.edSeconds.setText(String.format("%1\$d", value))
                    // Here the seek bar holds seconds minus 10, so 65 seconds sits at progress 55.
                    binding!!.timeLayout.sbSeconds.progress = value - 10
                    // The value is committed to heat only after the field and bar show it.
                    updateTime(value)
                }
            }

            R.id.btn_plus_seconds -> {
                val seconds = binding!!.timeLayout.edSeconds.getValue()
                val value = seconds + 5
                if (value <= maxTime) {
                    binding!!.timeLayout.edSeconds.setText(String.format("%1\$d", value))
                    binding!!.timeLayout.sbSeconds.progress = value - 10
                    updateTime(value)
                }
            }
        }
    }

    /**
     * Writes the new duration into heat, the same object the caller passed in, then shows 1200
     * minus timeOffset minus time as minutes and seconds; with timeOffset 240 and time 65 that is
     * 895 seconds, shown as 14 and 55.
     */
    fun updateTime(time:Int) {
        if (!isAdded) return
        heat.continuousTime = time

        // 计算剩余时间
        val remainingSeconds = 1200 - timeOffset - time
        // Through adjustTime, time never exceeds maxTime, and at maxTime this value is exactly 0,
        // so the split never sees a negative number from that path.
        val min = remainingSeconds / 60
        val sec = remainingSeconds % 60
        // 更新 TextView 显示的剩余时间
        binding!!.remainingTimeText.text = String.format(getString(R.string.remaining_time), min, sec)
    }


    /**
     * Attached to both heat power step buttons; adjustHeatPower separates them by view id.
     */
    val heatPowerClickListener = ClickDispatcher(this, 12)


    /**
     * Steps heat power by 5 within control_crack_min and control_crack_max and shows the result on
     * its seek bar; the value is not written into heat here.
     */
    fun adjustHeatPower(viewId:Int) {
        if (!isAdded) return
        when(viewId) {
            R.id.btn_less_heatPower -> {
                val value = binding!!.heatPowerLayout.valueInput.getValue() - 5
                if (value >= resources.getInteger(R.integer.control_crack_min)) {
                    binding!!.heatPowerLayout.valueInput.setText(String.format("%1\$d", value))
                    // This seek bar's progress equals the value itself, with no offset.
                    binding!!.heatPowerLayout.powerSeekBar.progress = value
                    binding!!.heatPowerLayout.powerSeekBar.progress = value
                }
            }

            R.id.btn_plus_heatPower -> {
                val value = binding!!.heatPowerLayout.valueInput.getValue() + 5
                if (value <= resources.getInteger(R.integer.control_crack_max)) {
                    binding!!.heatPowerLayout.valueInput.setText(String.format("%1\$d", value))
                    binding!!.heatPowerLayout.powerSeekBar.progress = value
                    binding!!.heatPowerLayout.powerSeekBar.progress = value

                }
            }
        }
    }
    
    /**
     * Attached to both fan step buttons; adjustFan separates them by view id.
     */
    val fanClickListener = com.google.android.material.search.DialogClickListener(this, 3)

    /**
     * Same 5-step, range-checked update as adjustHeatPower, applied to the fan field and seek bar
     * with the same control_crack bounds.
     */
    fun adjustFan(viewId: Int) {
        if (!isAdded) return
        when(viewId) {
            R.id.btn_less_fan -> {
                val value = binding!!.fanLayout.edFan.getValue() - 5
                if (value >= resources.getInteger(R.integer.control_crack_min)) {
                    binding!!.fanLayout.edFan.setText(String.format("%1\$d", value))
                    binding!!.fanLayout.sbFan.progress = value
                    binding!!.fanLayout.sbFan.progress = value
                }
            }

            R.id.btn_plus_fan -> {
                val value = binding!!.fanLayout.edFan.getValue() + 5
                if (value <= resources.getInteger(R.integer.control_crack_max)) {
                    binding!!.fanLayout.edFan.setText(String.format("%1\$d", value))
                    binding!!.fanLayout.sbFan.progress = value
                    binding!!.fanLayout.sbFan.progress = value
                }
            }
        }
    }

    /**
     * Attached to both drum step buttons; adjustDrum separates them by view id.
     */
    val drumClickListener = MultiClickListener (this, 7)


    /**
     * Same 5-step, range-checked update as adjustFan, applied to the drum field and seek bar.
     */
    fun adjustDrum(viewId:Int) {
        if (!isAdded) return
        when(viewId) {
            R.id.btn_less_drum -> {
                val value = binding!!.drumLayout.edDrum.getValue() - 5
                if (value >= resources.getInteger(R.integer.control_crack_min)) {
                    binding!!.drumLayout.edDrum.setText(String.format("%1\$d", value))
                    binding!!.drumLayout.sbDrum.progress = value
                    binding!!.drumLayout.sbDrum.progress = value
                }
            }
            R.id.btn_plus_drum -> {
                val value = binding!!.drumLayout.edDrum.getValue() + 5
                if (value <= resources.getInteger(R.integer.control_crack_max)) {
                    binding!!.drumLayout.edDrum.setText(String.format("%1\$d", value))
                    binding!!.drumLayout.sbDrum.progress = value
                    binding!!.drumLayout.sbDrum.progress = value
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy the system re-created has lost its caller, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Inflates the layout and builds ControlPointBinding by hand, looking up each required child
     * so a layout missing one fails at once with that view's resource name.
     */
    override fun onCreateView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?):View {
        val view = inflater.inflate(R.layout.dialog_control_point, container, false)

        // 缺少必需的视图时抛出异常
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // missingView returns Nothing, so each elvis either yields a non-null view of the declared
        // type or throws.
        val cancleButton: ImageButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.btn_cancle) ?: missingView(R.id.btn_cancle)
        val confirmButton: MaterialButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_confirm_control_point) ?: missingView(R.id.btn_confirm_control_point)
        // This lookup, like those for ly_control_point, ly_header and tv_time_point_title, only
        // checks that the view exists; its result is not passed to the binding.
        ViewBindings.findChildViewById<View>(view, R.id.divider) ?: missingView(R.id.divider)
        val layoutControlDrum: View = ViewBindings.findChildViewById<View>(view, R.id.ly_control_drum) ?: missingView(R.id.ly_control_drum)
        // Each included sub-layout gets its own binding, bound to the container found by id.
        val drumControlBinding = DrumControlBinding2.bind(layoutControlDrum)
        val layoutControlFan: View = ViewBindings.findChildViewById<View>(view, R.id.ly_control_fan) ?: missingView(R.id.ly_control_fan)
        val fanSettingBinding = FanSettingBinding.bind(layoutControlFan)
        val layoutControlHeatPower: View = ViewBindings.findChildViewById<View>(view, R.id.ly_control_heat_power) ?: missingView(R.id.ly_control_heat_power)
        val heatPowerBinding = HeatPowerBinding.bind(layoutControlHeatPower)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.ly_control_point) ?: missingView(R.id.ly_control_point)
        val layoutControlTime: View = ViewBindings.findChildViewById<View>(view, R.id.ly_control_time) ?: missingView(R.id.ly_control_time)
        val progressPanelBinding = ProgressPanelBinding.bind(layoutControlTime)

        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.ly_header) ?: missingView(R.id.ly_header)
        val tvNumberPoint: TextView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_number_point) ?: missingView(R.id.tv_number_point)
        val tvRemainingTime: TextView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_remaining_time) ?: missingView(R.id.tv_remaining_time)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_time_point_title) ?: missingView(R.id.tv_time_point_title)
        val tvTimePointValue: TextView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_time_point_value) ?: missingView(R.id.tv_time_point_value)

        // The root is cast to ConstraintLayout, so a layout with another root type throws
        // ClassCastException here.
        binding = ControlPointBinding(
            view as ConstraintLayout,
            cancleButton,
            confirmButton,

            drumControlBinding,
            fanSettingBinding,

            heatPowerBinding,
            progressPanelBinding,

            tvNumberPoint,
            tvRemainingTime,
            tvTimePointValue
        )
        return view
    }


    /**
     * After this, any binding!! in the class throws.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        setWidthPercent(0.6)
        binding!!.timeLayout.sbSeconds.max
    }


    /**
     * Wires listeners first, then derives timeOffset and the duration range, then fills every
     * control from heat.
     */
    override fun onViewCreated(view:View, savedInstanceState:Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.cancelButton.setOnClickListener(DispatchClickListener(this, 9))
        binding!!.confirmButton.setOnClickListener(com.google.android.material.search.ScreenClickListener(this, 10))

        binding!!.timeLayout.sbSeconds.setOnSeekBarChangeListener(RoastTimeSeekListener(this))

        binding!!.timeLayout.edSeconds.setCallback(BeanDegreeValueListener(this))

        binding!!.timeLayout.btnLessSeconds.setOnClickListener(timeClickListener)
        binding!!.timeLayout.btnPlusSeconds.setOnClickListener(timeClickListener)

        binding!!.heatPowerLayout.powerSeekBar.setOnSeekBarChangeListener(RoastTimeDialogSeekListener(this))
        binding!!.heatPowerLayout.valueInput.setCallback(BeanWeightValueListener(this))

        binding!!.heatPowerLayout.lessButton.setOnClickListener(heatPowerClickListener)
        binding!!.heatPowerLayout.plusButton.setOnClickListener(heatPowerClickListener)


        binding!!.fanLayout.sbFan.setOnSeekBarChangeListener(RoastTimeDialogSeekListener2(this))
        binding!!.fanLayout.edFan.setCallback(EditTextProgressListener(this))

        binding!!.fanLayout.btnLessFan.setOnClickListener(fanClickListener)
        binding!!.fanLayout.btnPlusFan.setOnClickListener(fanClickListener)

        binding!!.drumLayout.sbDrum.setOnSeekBarChangeListener(SeekBarListener(this))
        binding!!.drumLayout.edDrum.setCallback(ProgressSyncListener(this))

        binding!!.drumLayout.btnLessDrum.setOnClickListener(drumClickListener)
        binding!!.drumLayout.btnPlusDrum.setOnClickListener(drumClickListener)

        // The cast requires the activity's application to be a MarsApplication, otherwise it
        // throws ClassCastException.
        mContinueSeekBarHelper = RepeatTouchListener((requireActivity().application as MarsApplication).brIdMap, AddSubtractClickListener(this))

        // All eight step buttons go to this one helper, in addition to the click listeners set
        // above.
        binding!!.timeLayout.btnLessSeconds.let { mContinueSeekBarHelper.attachTo(it) }
        binding!!.timeLayout.btnPlusSeconds.let { mContinueSeekBarHelper.attachTo(it) }
        binding!!.heatPowerLayout.lessButton.let { mContinueSeekBarHelper.attachTo(it) }
        binding!!.heatPowerLayout.plusButton.let { mContinueSeekBarHelper.attachTo(it) }
        binding!!.fanLayout.btnLessFan.let { mContinueSeekBarHelper.attachTo(it) }
        binding!!.fanLayout.btnPlusFan.let { mContinueSeekBarHelper.attachTo(it) }
        binding!!.drumLayout.btnLessDrum.let { mContinueSeekBarHelper.attachTo(it) }
        binding!!.drumLayout.btnPlusDrum.let { mContinueSeekBarHelper.attachTo(it) }

        // With elapsedTime 300 and continuousTime 60, timeOffset is 240, so updateTime(60) gives
        // back the starting remaining time of 900 seconds.
        timeOffset = elapsedTime - heat.continuousTime!!

        // The duration bar spans control_time_min to maxTime, so here progress is seconds minus
        // control_time_min; the field itself is bounded to 10 through maxTime.
        binding!!.timeLayout.sbSeconds.max = (maxTime - resources.getInteger(R.integer.control_time_min))
        binding!!.timeLayout.edSeconds.max = maxTime
        binding!!.timeLayout.edSeconds.min = 10

        // pointIndex is zero-based; the header counts from 1.
        binding!!.numberPointText.text = String.format("%1\$d", pointIndex + 1)
        binding!!.timePointValueText.text = Common.formatTime(heat.timeline!!)

        // The first display uses elapsedTime alone; updateTime later recomputes it from timeOffset
        // and the edited duration.
        val remainingSeconds = 1200 - elapsedTime
        val min = remainingSeconds / 60
        val sec = remainingSeconds % 60
        binding!!.remainingTimeText.text = String.format(getString(R.string.remaining_time), min, sec)

        binding!!.timeLayout.edSeconds.setText(String.format("%d", heat.continuousTime))

        // Setting progress reaches the seek-bar listener attached above when the value changes,
        // with fromUser false.
        binding!!.timeLayout.sbSeconds.progress = (heat.continuousTime!! - resources.getInteger(R.integer.control_time_min))

        // String.format prints a null as text, but the !! on the progress line throws for a null
        // heatPower, and the same holds for fanSpeed and drumSpeed below.
        binding!!.heatPowerLayout.valueInput.setText(String.format("%d", heat.heatPower))
        binding!!.heatPowerLayout.powerSeekBar.progress = heat.heatPower!!

        binding!!.fanLayout.edFan.setText(String.format("%d", heat.fanSpeed))
        binding!!.fanLayout.sbFan.progress = heat.fanSpeed!!

        binding!!.drumLayout.edDrum.setText(String.format("%d", heat.drumSpeed))
        binding!!.drumLayout.sbDrum.progress = heat.drumSpeed!!

    }

    /**
     * Receives a control point's position and its Heat; as a fun interface it can be given as a
     * lambda, as the no-argument constructor does.
     */
    fun interface OnControlPointListener {
        fun onControlPointConfirmed(position:Int, controlPoint:Heat)
    }

    companion object {
        /**
         * simpleName is nullable, so TAG is a String?.
         */
        val TAG = ControlPointDialog::class.simpleName
    }
}
