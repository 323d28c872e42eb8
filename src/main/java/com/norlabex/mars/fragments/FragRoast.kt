/*
 * Runs a roast from the phone. RoastViewModel holds the profile, the roaster state and the live
 * readings, and this screen observes its LiveData and SessionManager's device data to fill the
 * status, temperature, time, RoR, countdown and chart, and to enable each button for the current
 * RoastingStatus. Buttons and dialogs call back into the view model, which turns preheat, start,
 * cracks, manual control and stop into roaster commands. Profile edits are copied onto
 * viewModel.currentProfile and sent to the cloud through ApiManager. Their answers come back as
 * one-shot view model events to onProfileResult or onShareResult. The view holders are set in
 * onCreateView and nulled in onDestroyView, so observers reach the views through safe calls.
 */
package com.norlabex.mars.fragments

import android.app.Dialog
import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.api.handlers.ApiManager
import app.api.handlers.ProfileExistsCallback
import app.api.handlers.ShareLinkCallback
import com.norlabex.mars.viewmodel.RoastShareCallback
import app.databinding.ActionRowBinding
import app.databinding.CheckFormBinding
import com.clj.fastble.data.BleDevice
import com.google.android.material.button.MaterialButton
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.Common
import com.norlabex.mars.beans.AppRoastProfile
import com.norlabex.mars.beans.CoffeeProfile
import com.norlabex.mars.beans.ControlHeatInfo
import com.norlabex.mars.beans.HeatInfo
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.fragments.dialog.BleDeviceScanDialog
import com.norlabex.mars.fragments.dialog.ClearDeviceWarningDialog
import com.norlabex.mars.fragments.dialog.ConfirmDialogFragment
import com.norlabex.mars.fragments.dialog.ControlPointDialog
import com.norlabex.mars.fragments.dialog.ControlSettingDialog
import com.norlabex.mars.fragments.dialog.DialogHelper
import com.norlabex.mars.fragments.dialog.EditProfileBasicDialog
import com.norlabex.mars.fragments.dialog.InformationShowDialog
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.fragments.dialog.RoasterReconnectDialog
import com.norlabex.mars.fragments.dialog.SaveOrUpdateProfileDialog
import com.norlabex.mars.fragments.dialog.ShareProfileDialog
import com.norlabex.mars.fragments.dialog.ProfileAgainDialog
import com.norlabex.mars.fragments.dialog.RorSettingDialog
import com.norlabex.mars.fragments.dialog.TempUnitDialog
import com.norlabex.mars.mpchart.RoastCombinedChart
import com.norlabex.mars.viewmodel.ProfileAddCallback2
import com.norlabex.mars.viewmodel.RoastViewModel
import com.norlabex.mars.viewmodel.UpdateProfileCallback
import com.google.android.material.switchmaterial.SwitchMaterial
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.sandbox.smart.cn.R
import session.SessionManager
import sharing.ShareProfileRequest

/**
 * The roast screen of one profile: status, live temperature, time and rate of rise, the chart,
 * and the buttons that preheat, start, mark cracks, control manually and stop the roast. All
 * roaster work goes through [viewModel]; the host activity implements [RoastCallback].
 */
class FragRoast : Fragment(),
    RoasterReconnectDialog.ReconnectListener,
    ControlSettingDialog.Callback,
    ControlPointDialog.OnControlPointListener,
    InformationShowDialog.InformationShowCallback,
    SaveOrUpdateProfileDialog.SaveOrUpdateListener,
    ShareProfileDialog.ShareProfileListener,
    ConfirmDialogFragment.OnManualConfirmListener,
    RorSettingDialog.Callback,
    TempUnitDialog.TempUnitCallback {

    /** What the roast screen asks of its host activity. */
    interface RoastCallback {
        fun onCancel()
        /**
         * Called only when profileLive turns to a different object than the one last shown.
         */
        fun onProfileSelected(profile: AppRoastProfile)
        fun onProfileSaved(profile: AppRoastProfile)
        /**
         * Receives true while the crack-1 reminder shows and false otherwise.
         */
        fun onRorAllChanged(allChanged: Boolean)
        fun onReset()
    }

    /** The fragment as the profile edit dialog's listener. */
    interface RoastFragmentListener : EditProfileBasicDialog.ProfileSaveListener

    /** Views of the screen; null while the fragment has no view. */
    class RoastViews(val root: View) {
        /**
         * Every id must exist in frag_roast; a missing one fails with a NullPointerException as
         * soon as RoastViews is built.
         */
        val statusText: TextView = root.findViewById(R.id.tv_roast_status)
        val temperatureText: TextView = root.findViewById(R.id.tv_roast_temperature)
        val timeText: TextView = root.findViewById(R.id.tv_roast_time)
        val rorText: TextView = root.findViewById(R.id.tv_roast_ror)
        val countdownText: TextView = root.findViewById(R.id.tv_roast_countdown)
        val chart: RoastCombinedChart = root.findViewById(R.id.roast_chart)
        /**
         * Shown or hidden both by togglePanelVisibility and by the information dialog's
         * control-point switch.
         */
        val controlPanel: View = root.findViewById(R.id.roast_control_panel)
        val preheatButton: Button = root.findViewById(R.id.btn_roast_preheat)
        val startButton: Button = root.findViewById(R.id.btn_roast_start)
        val crack1Button: Button = root.findViewById(R.id.btn_roast_crack1)
        val crack2Button: Button = root.findViewById(R.id.btn_roast_crack2)
        val manualButton: Button = root.findViewById(R.id.btn_roast_manual)
        val settingButton: Button = root.findViewById(R.id.btn_roast_setting)
        val stopButton: Button = root.findViewById(R.id.btn_roast_stop)
        val extraTimeButton: Button = root.findViewById(R.id.btn_roast_extra_time)
        /**
         * Visible only when the roaster is an R2.
         */
        val warmUpCheck: CheckBox = root.findViewById(R.id.cb_roast_warm_up)
        val autoSaveSwitch: SwitchMaterial = root.findViewById(R.id.sw_roast_auto_save)
        val autoSaveOptions: View = root.findViewById(R.id.roast_auto_save_options)
        /**
         * Marked selected from autoSave when the view is built.
         */
        val autoSaveRow: View = root.findViewById(R.id.roast_auto_save_row)
    }

    /** The heat-power row: its toggle shows or hides the heat power the roaster runs with. */
    class HeatViews(val root: View) {
        /**
         * When checked it shows heatText; when unchecked it hides it.
         */
        val heatToggle: CompoundButton = root.findViewById(R.id.tg_roast_heat)
        val heatText: TextView = root.findViewById(R.id.tv_roast_heat)
    }

    /**
     * Created in onCreate and scoped to this fragment.
     */
    lateinit var viewModel: RoastViewModel
    /**
     * The host activity. onCreate casts it, so an activity that does not implement RoastCallback
     * fails there.
     */
    lateinit var hostContext: RoastCallback
    var binding: RoastViews? = null
    var heatBinding: HeatViews? = null
    /** Preheat-end panel of R1: the clean-notice temperature, and start once the box is ticked. */
    var eventControl: ActionRowBinding? = null
    /** Preheat-end panel of R2: tick "beans are in" to enable start. */
    var preheatEndR2Binding: CheckFormBinding? = null
    /**
     * A read-only view of preheatEndR2Binding.
     */
    val preHeatEndR2Binding: CheckFormBinding? get() = preheatEndR2Binding

    var controlSettingDialog: ClearDeviceWarningDialog? = null
    /**
     * These three are built by createDialogs on each onViewCreated, so they exist only once a view
     * has been created.
     */
    lateinit var warnRoastTimeLess6minDialog: AlertDialog
    lateinit var mDlgLeaveRoasting: AlertDialog
    lateinit var warmUpR2Dialog: AlertDialog
    /**
     * Built in onCreate with scanCallback.
     */
    lateinit var bleScanDialog: BleDeviceScanDialog
    /**
     * Built on first use by showBleConnectSuccess and reused after that.
     */
    var bleConnectSuccessDialog: AlertDialog? = null
    /**
     * Built on first use by toggleUnsavedDialog and reused after that.
     */
    private var unsavedDialog: AlertDialog? = null
    /**
     * Kept so that a repeated ERROR status does not stack a second reconnect dialog; onResult
     * clears it.
     */
    private var reconnectDialog: RoasterReconnectDialog? = null

    /**
     * While this is false, ring plays nothing.
     */
    private var alarmEnabled = true
    /**
     * The playing alarm, kept so that setAlarm can stop it.
     */
    private var ringtone: Ringtone? = null
    /**
     * Display choices set by the information dialog's callbacks; all of them start on.
     */
    private var showRealTemp = true
    private var showRor = true
    private var showControlPoint = true
    private var showInformation = true
    /**
     * The control point the next manual editor opens at; applyManualControl moves it to one past
     * the point just confirmed.
     */
    private var manualPointIndex = 0
    /**
     * Becomes true at the first manual editor, so later editors are told the notice was already
     * shown.
     */
    private var manualNoticeShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostContext = requireActivity() as RoastCallback
        viewModel = ViewModelProvider(this, RoastViewModel.Factory(requireActivity().application))
            .get(RoastViewModel::class.java)
        // The view model outlives configuration changes, so the argument profile is applied only
        // when the view model has none, and a recreated screen keeps its edited profile.
        if (viewModel.roastProfile == null) {
            (arguments?.getSerializable(Common.KEY_PROFILE) as AppRoastProfile?)?.let { viewModel.applyProfile(it) }
        }
        // scanCallback is a property initializer, so it is already set when onCreate runs.
        bleScanDialog = BleDeviceScanDialog(scanCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.frag_roast, container, false)
        binding = RoastViews(root)
        // requireViewById throws IllegalArgumentException when the id is missing.
        heatBinding = HeatViews(root.requireViewById<View>(R.id.roast_heat_row))
        val event: LinearLayout = root.findViewById(R.id.roast_preheat_end_r1)
        // Argument order: root, start button, beans-in box, cancel button, image, temperature
        // text.
        eventControl = ActionRowBinding(
            event, event.requireViewById<MaterialButton>(R.id.btn_preheat_end_start),
            event.requireViewById<CheckBox>(R.id.cb_preheat_end_beans), event.requireViewById<Button>(R.id.btn_preheat_end_cancel),
            event.requireViewById<ImageView>(R.id.iv_preheat_end), event.requireViewById<TextView>(R.id.tv_preheat_end_temp)
        )
        val r2: ConstraintLayout = root.findViewById(R.id.roast_preheat_end_r2)
        // Argument order: root, start button, beans-in box, progress bar, temperature text.
        preheatEndR2Binding = CheckFormBinding(
            r2, r2.requireViewById<Button>(R.id.btn_preheat_end_r2_start),
            r2.requireViewById<CheckBox>(R.id.cb_preheat_end_r2_beans),
            r2.requireViewById<ProgressBar>(R.id.pb_preheat_end_r2), r2.requireViewById<TextView>(R.id.tv_preheat_end_r2_temp)
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialogs must come first, because the start button's short-profile check uses
        // warnRoastTimeLess6minDialog.
        createDialogs()
        // Set by onCreateView, which runs just before this.
        val views = binding!!
        views.preheatButton.setOnClickListener { preheat() }
        views.startButton.setOnClickListener { startRoastWithCheck() }
        views.stopButton.setOnClickListener { viewModel.stopRoast() }
        views.crack1Button.setOnClickListener { viewModel.sendCrack(false) }
        views.crack2Button.setOnClickListener { viewModel.sendCrack(true) }
        views.manualButton.setOnClickListener { showManualDialog() }
        views.settingButton.setOnClickListener { showControlSettings(true) }
        // Extra time runs the profile's own extra-time setting (EXTRATIME) after the curve.
        views.extraTimeButton.setOnClickListener { viewModel.sendExtraTime(viewModel.currentProfile.extendHeat) }
        views.chart.setOnLongClickListener { showControlPointDialog(); true }
        // The readings open their settings: RoR the RoR interval, the temperature its unit, the
        // status what the screen shows.
        views.rorText.setOnClickListener { RorSettingDialog().show(childFragmentManager, RorSettingDialog.TAG) }
        views.temperatureText.setOnClickListener { TempUnitDialog().show(childFragmentManager, "temp_unit") }
        views.statusText.setOnClickListener {
            // The last number is the mode the dialog reports back: 0 when information is shown,
            // otherwise 1.
            InformationShowDialog(showRealTemp, showRor, showInformation, showControlPoint, if (showInformation) 0 else 1, this)
                .show(childFragmentManager, "information_show")
        }
        views.warmUpCheck.setOnCheckedChangeListener(CheckedChangeHandler(this, 1))
        // The switch is set before its listener is attached, so restoring the value does not write
        // it back to the view model.
        views.autoSaveSwitch.isChecked = viewModel.autoSave
        views.autoSaveSwitch.setOnCheckedChangeListener { _, checked -> viewModel.autoSave = checked }
        // Set only here; later changes of the switch do not update it.
        views.autoSaveRow.isSelected = viewModel.autoSave
        views.autoSaveRow.setOnClickListener(app.listeners.MultiClickListener(this, 4))
        heatBinding!!.root.setOnClickListener(DispatchClickListener(this, 3))
        heatBinding!!.heatToggle.setOnCheckedChangeListener { _, checked ->
            heatBinding!!.heatText.visibility = if (checked) View.VISIBLE else View.GONE
        }
        eventControl!!.checkBox.setOnCheckedChangeListener(com.norlabex.mars.adapters.CheckedChangeListener(this, 3))
        // Start stays off until the beans-in box is ticked, as the panel's field describes.
        eventControl!!.materialButton.isEnabled = false
        eventControl!!.materialButton.setOnClickListener { startRoastWithCheck() }
        // The panel's cancel goes through the same stopRoast as the stop button.
        eventControl!!.button.setOnClickListener { viewModel.stopRoast() }
        preheatEndR2Binding!!.root.setOnClickListener(RoastClickListener(this, 0))
        preheatEndR2Binding!!.checkBox.setOnCheckedChangeListener(RoastCheckListener(this, 2))
        // R2's start likewise waits for its beans-in box.
        preheatEndR2Binding!!.button.isEnabled = false
        preheatEndR2Binding!!.button.setOnClickListener { startRoastWithCheck() }

        val session = SessionManager.getInstance()
        // Device and roaster data come from the session shared across screens and are observed
        // only while the view lives.
        session.connectedDevice.observe(viewLifecycleOwner, FragmentObserverDispatcher(this, 1))
        session.rawInfo.observe(viewLifecycleOwner, RoastStateObserver(this, 0))
        session.deviceInfo.observe(viewLifecycleOwner, RoastStateObserver(this, 1))
        viewModel.statusColorLive.observe(viewLifecycleOwner, HistoryObserverDispatcher(this, 2))
        viewModel.roastingStatus.observe(viewLifecycleOwner) { updateStatusViews(it) }
        viewModel.heatLive.observe(viewLifecycleOwner) { onHeat(it) }
        viewModel.tickHeatLive.observe(viewLifecycleOwner) { binding?.timeText?.text = formatTime(it.timeline) }
        // RoR is a difference, so Fahrenheit only scales it by 9/5: 10.0 per minute in Celsius
        // shows 18.0. The text stays empty while RoR display is off.
        viewModel.riseLive.observe(viewLifecycleOwner) { rise ->
            binding?.rorText?.text = if (showRor) String.format("%.1f", toUnit(rise.perMinute, true)) else ""
        }
        // The turning point's time becomes the chart's content description; for example, 95
        // seconds gives 01:35.
        viewModel.turningPointLive.observe(viewLifecycleOwner) { point ->
            if (point != null) binding?.chart?.contentDescription = formatTime(point.timeline)
        }
        viewModel.countdownSeconds.observe(viewLifecycleOwner) { binding?.countdownText?.text = formatTime(it) }
        // Tells the host whether the reminder shows, and sounds the alarm when it starts.
        viewModel.crack1NotifyStatus.observe(viewLifecycleOwner) { status ->
            val show = status == RoastViewModel.Crack1NotifyStatus.StartShow
            hostContext.onRorAllChanged(show)
            if (show) ring()
        }
        // At most one crack button is enabled: crack 1 in AllowCrack1, crack 2 in AllowCrack2, and
        // neither in any other status.
        viewModel.crackStatus.observe(viewLifecycleOwner) { status ->
            binding?.crack1Button?.isEnabled = status == RoastViewModel.CrackStatus.AllowCrack1
            binding?.crack2Button?.isEnabled = status == RoastViewModel.CrackStatus.AllowCrack2
        }
        // Only a true value alerts; false or null does nothing.
        viewModel.overtimeAlert.observe(viewLifecycleOwner) {
            if (it == true) {
                ring()
                showMessageDialog(MessageDialog(getString(R.string.notification), getString(R.string.roast_preheat_overtime)), "overtime")
            }
        }
        // A one-shot event, so each error shows once and not again after recreation.
        viewModel.roasterError.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                showMessageDialog(MessageDialog(getString(R.string.notification), getString(R.string.roast_roaster_error, it)), "roaster_error")
            }
        }
        // Add and update both go to onProfileResult, since their answers have the same shape.
        viewModel.addResult.observe(viewLifecycleOwner) { onProfileResult(it.getContentIfNotHandled()) }
        viewModel.shareResult.observe(viewLifecycleOwner) { onShareResult(it.getContentIfNotHandled()) }
        viewModel.updateResult.observe(viewLifecycleOwner) { onProfileResult(it.getContentIfNotHandled()) }
        // The profile the screen opened with is the host's already (its menu shows it); only a
        // profile taken later is handed on.
        var shownProfile = viewModel.roastProfile
        viewModel.profileLive.observe(viewLifecycleOwner) {
            if (it !== shownProfile) {
                shownProfile = it
                hostContext.onProfileSelected(it)
            }
        }
        viewModel.recordSaved.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { Toast.makeText(requireContext(), R.string.roast_record_saved, Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * The fragment outlives its view, so the holders are dropped here; observers and callbacks
     * then skip view work through safe calls.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        heatBinding = null
        eventControl = null
        preheatEndR2Binding = null
    }

    private fun createDialogs() {
        val context = requireContext()
        warnRoastTimeLess6minDialog = DialogHelper(context)
            .setTitle(R.string.notification)
            .setMessage(R.string.roast_time_less_6min)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.roast_cancel, null)
            .create()
        // OK stops the roast before closing the activity.
        mDlgLeaveRoasting = DialogHelper(context)
            .setTitle(R.string.notification)
            .setMessage(R.string.roast_leave_roasting)
            .setPositiveButton(R.string.ok) { _, _ ->
                viewModel.stopRoast()
                activity?.finish()
            }
            .setNegativeButton(R.string.roast_cancel, null)
            .create()
        // OK stores NoticeWarmUp as false in MARS_PREF.
        warmUpR2Dialog = DialogHelper(context)
            .setTitle(R.string.notification)
            .setMessage(R.string.roast_warm_up_notice)
            .setPositiveButton(R.string.ok) { _, _ ->
                requireActivity().getSharedPreferences("MARS_PREF", 0).edit().putBoolean("NoticeWarmUp", false).apply()
            }
            .create()
    }

    // ---- status ----

    private fun updateStatusViews(status: RoastViewModel.RoastingStatus) {
        val views = binding ?: return
        // roast_status must list one label per RoastingStatus in declaration order, because the
        // ordinal indexes it.
        views.statusText.text = resources.getStringArray(R.array.roast_status)[status.ordinal]
        // The ordinal ranges rely on the enum's order: every status declared from ROASTING to
        // Crack2 counts as roasting.
        val roasting = status.ordinal in RoastViewModel.RoastingStatus.ROASTING.ordinal..RoastViewModel.RoastingStatus.Crack2.ordinal
        // Preheat is offered only when the roaster is ready, downloaded or finished.
        views.preheatButton.isEnabled = status == RoastViewModel.RoastingStatus.READY ||
            status == RoastViewModel.RoastingStatus.DOWNLOADED || status == RoastViewModel.RoastingStatus.FINISHED
        views.startButton.isEnabled = status == RoastViewModel.RoastingStatus.PRE_HEAT_IN
        // Stop covers every status declared from PRE_HEAT_ING to COOLING.
        views.stopButton.isEnabled = status.ordinal in RoastViewModel.RoastingStatus.PRE_HEAT_ING.ordinal..RoastViewModel.RoastingStatus.COOLING.ordinal
        views.manualButton.isEnabled = roasting
        views.extraTimeButton.isEnabled = roasting
        views.warmUpCheck.visibility = if (viewModel.deviceModel == DeviceModel.R2) View.VISIBLE else View.GONE
        // The preheat-end panel of the connected model shows once the preheat temperature is reached,
        // each time with its beans-in box unticked.
        val preheatEnd = status == RoastViewModel.RoastingStatus.PRE_HEAT_IN
        // Leaving PRE_HEAT_IN unticks both boxes, so the next preheat end starts with them
        // unticked.
        if (!preheatEnd) {
            eventControl?.checkBox?.isChecked = false
            preheatEndR2Binding?.checkBox?.isChecked = false
        }
        // Only one panel shows: an R2 gets its own, and any other or unknown model gets the R1
        // panel.
        eventControl?.root?.visibility = if (preheatEnd && viewModel.deviceModel != DeviceModel.R2) View.VISIBLE else View.GONE
        preheatEndR2Binding?.root?.visibility = if (preheatEnd && viewModel.deviceModel == DeviceModel.R2) View.VISIBLE else View.GONE
        if (status == RoastViewModel.RoastingStatus.ERROR) {
            // Without a connected device, no reconnect dialog is offered.
            viewModel.connectedDevice?.let { device ->
                if (reconnectDialog?.dialog?.isShowing != true) {
                    reconnectDialog = RoasterReconnectDialog(device.rssi, device.mac, this).also {
                        it.show(childFragmentManager, RoasterReconnectDialog.TAG)
                    }
                }
            }
        }
    }

    /** Status colour: 0 connected, 1 disconnected, 2 preheating, 3 roasting, 4 cooling or done. */
    fun setStatusBackgroundColor(color: Int) {
        // The index is clamped into the array: with 5 colours, 7 becomes 4 and -1 becomes 0, and a
        // missing colour reads as 0. recycle runs in finally, so the typed array is freed even if
        // getColor throws.
        val colors = resources.obtainTypedArray(R.array.roast_status_colors)
        try {
            binding?.statusText?.setBackgroundColor(colors.getColor(color.coerceIn(0, colors.length() - 1), 0))
        } finally {
            colors.recycle()
        }
    }

    /**
     * Each reading updates the temperature while it is shown, redraws the chart and shows the heat
     * power.
     */
    private fun onHeat(info: HeatInfo) {
        val views = binding ?: return
        // The temperature is shown as a whole number in the chosen unit.
        if (showRealTemp) views.temperatureText.text = getString(
            if (Common.CELSIUS) R.string.unit_temp_celsius else R.string.unit_temp_fahrenheit
        ).format(toUnit(info.temperature, false).toInt())
        drawChart(views.chart)
        heatBinding?.heatText?.text = info.heatpower.toString()
    }

    /** Redraws the live temperature line (and the crack marks) from the points so far. */
    private fun drawChart(chart: RoastCombinedChart) {
        // The whole chart is rebuilt from every point on each reading, with time in seconds on x.
        val data = CombinedData()
        val points = viewModel.heatList.map { Entry(it.timeline.toFloat(), toUnit(it.temperature, false).toFloat()) }
        data.setData(LineData(LineDataSet(points, getString(R.string.roast_temperature))))
        // Crack marks are drawn only when there is at least one; all of them go into one set
        // labelled crack1.
        val cracks = viewModel.crackLive.value.orEmpty().map { Entry(it.timeline.toFloat(), toUnit(it.temperature, false).toFloat()) }
        if (cracks.isNotEmpty()) data.setData(ScatterData(ScatterDataSet(cracks, getString(R.string.crack1))))
        chart.data = data
        // Called after the data is replaced, so the chart takes in the new points.
        chart.notifyDataSetChanged()
    }

    /**
     * difference marks a rate or a gap, which only scales by 9/5, while an absolute temperature
     * goes through Common.celsiusToFahrenheit. In Celsius mode the value is returned unchanged.
     */
    private fun toUnit(celsius: Double, difference: Boolean): Double =
        if (Common.CELSIUS) celsius else if (difference) celsius * 9.0 / 5.0 else Common.celsiusToFahrenheit(celsius)

    /**
     * Minutes are not wrapped into hours: 125 gives 02:05 and 3725 gives 62:05.
     */
    private fun formatTime(seconds: Int): String = String.format("%02d:%02d", seconds / 60, seconds % 60)

    // ---- roast ----

    fun sendProfileCommand(profile: AppRoastProfile?, command: Int) = viewModel.sendProfileCommand(profile, command)

    /** Downloads the curve, then preheats; a device of another model than the profile's is refused. */
    private fun preheat() {
        // The order matters: the curve is downloaded before preheat is asked, and nothing is sent
        // for a mismatched profile.
        if (!checkDeviceModelAndProfileModeIsSame()) return
        viewModel.downloadCurve()
        viewModel.preheat()
    }

    /** A profile shorter than 6 minutes asks first; the dialog's confirm starts the roast. */
    private fun startRoastWithCheck() {
        // The last planned point's timeline is the planned length; a profile with no points gives
        // 0.
        val total = viewModel.currentProfile.plannedHeats.lastOrNull()?.timeline ?: 0
        // Only 1 to 359 seconds gives the warning: 300 asks first, while 0 or 360 starts at once.
        if (total in 1 until 360) {
            warnRoastTimeLess6minDialog.show()
            // The buttons are wired after show, because getButton returns null before it. A
            // listener set on the button itself replaces the default one, so the dialog stays open
            // unless that listener closes it.
            warnRoastTimeLess6minDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(RoastWarnConfirmClickListener({ viewModel.startRoast() }, this))
            warnRoastTimeLess6minDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setOnClickListener(RoastClickListener2(this, 1))
        } else {
            viewModel.startRoast()
        }
    }

    /**
     * True when the roaster's model is unknown or matches the profile's; otherwise tells the user
     * and returns false.
     */
    fun checkDeviceModelAndProfileModeIsSame(): Boolean {
        // An unknown roaster model or an unknown profile model passes.
        val device = viewModel.deviceModel ?: return true
        val profileModel = viewModel.roastProfile?.deviceModel ?: return true
        // An OTHER profile fits any roaster.
        if (profileModel == DeviceModel.OTHER || device == profileModel) return true
        // The profile does not fit this roaster: choose another profile (the dialog closes the screen).
        showMessageDialog(ProfileAgainDialog(), "profile_again")
        return false
    }


    /**
     * Edits the next planned control point after the present time (or the last one); the elapsed
     * time given is where that point ends.
     */
    private fun showControlPointDialog() {
        val heats = viewModel.currentProfile.plannedHeats
        if (heats.isEmpty()) return
        var elapsed = 0
        // Defaults to the last point when none ends after the present time.
        var index = heats.size - 1
        // Example: with durations of 60, 120 and 180 seconds at 100 seconds elapsed, 60 is not
        // past 100 but 180 is, so point 1 is edited with an end of 180.
        for (i in heats.indices) {
            elapsed += heats[i].continuousTime.toInt()
            if (elapsed > viewModel.currentTimeline) { index = i; break }
        }
        // For the last point the end is the whole curve's length, which is 360 seconds in the
        // example.
        if (index == heats.size - 1) elapsed = heats.sumOf { it.continuousTime.toInt() }
        ControlPointDialog(this, index, heats[index].toHeat(), elapsed).show(childFragmentManager, "control_point")
    }

    private fun showManualDialog() {
        // Nothing opens when the view model reports no stage.
        val status = viewModel.roastingStage() ?: return
        // The manual notice shows with the first manual editor of this screen only.
        val noticeShown = manualNoticeShown
        manualNoticeShown = true
        // The current reading gets its fan and drum values filled in before the editor receives
        // it.
        ConfirmDialogFragment(
            requireContext(), noticeShown, viewModel.deviceModel ?: viewModel.currentProfile.deviceModel,
            status, manualPointIndex, viewModel.currentHeat.also { copyInstanceControl(it) }, ManualControlForwarder(this)
        ).show(childFragmentManager, "manual_mode")
    }

    /**
     * The reading carries the heat power the roaster applies; fan and drum are the last manual
     * values or, before any, those of the planned point the roast is in.
     */
    private fun copyInstanceControl(info: HeatInfo) {
        var elapsed = 0.0
        val heats = viewModel.currentProfile.plannedHeats
        // firstOrNull adds each duration to elapsed as it goes, so it yields the point whose end
        // lies past the present time. Past the end of the curve it falls back to the last point,
        // and with no points to null.
        val planned = heats.firstOrNull { elapsed += it.continuousTime; elapsed > viewModel.currentTimeline } ?: heats.lastOrNull()
        // Priority order: the last manual values, then that planned point, then the profile's
        // instanceControl.
        val control = viewModel.instanceControl.value ?: planned ?: viewModel.currentProfile.instanceControl
        info.fanspeed = control.fanspeed
        info.drumspeed = control.drumspeed
    }

    /** The manual editor's confirmed values go to the roaster at once (COMMAND 624). */
    fun applyManualControl(fire: Int, info: ControlHeatInfo) {
        // Confirming point 2 makes the next editor open at point 3.
        manualPointIndex = fire + 1
        // The control is stamped with the present time before it is sent.
        info.timeline = viewModel.currentTimeline
        viewModel.sendManualControl(info)
    }

    /** The manual editor's confirm (as its callback, or passed on by the host activity). */
    override fun onManualConfirm(currentControlPoint: Int, controlHeatInfo: ControlHeatInfo) =
        applyManualControl(currentControlPoint, controlHeatInfo)

    fun togglePanelVisibility(visible: Boolean) {
        binding?.controlPanel?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showControlSettings(show: Boolean) {
        // false does nothing; it does not close a settings dialog that is already open.
        if (!show) return
        val profile = viewModel.currentProfile
        val model = viewModel.deviceModel ?: profile.deviceModel
        // The roaster's model is used before the profile's; with no stage, the dialog sees READY.
        ControlSettingDialog(
            model, viewModel.roastingStage() ?: RoastViewModel.RoastingStatus.READY,
            profile.preHeat.toHeat(), profile.crackConfig.toHeat(), profile.crackConfig2.toHeat(),
            this, profile.role ?: ProfileRole.User, model, profile.name, profile.rawBeanWeight
        ).show(childFragmentManager, "control_setting")
    }

    /** Alarm sound for the crack-1 reminder and preheat overtime; disableAll also stops one playing. */
    fun setAlarm(enable: Boolean, disableAll: Boolean = false) {
        alarmEnabled = enable
        // Turning the alarm off, or passing disableAll, stops and drops a ringtone that is
        // playing; turning it on only allows the next ring.
        if (disableAll || !enable) {
            ringtone?.stop()
            ringtone = null
        }
    }

    private fun ring() {
        if (!alarmEnabled) return
        // Without a default notification sound, nothing plays.
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) ?: return
        ringtone = RingtoneManager.getRingtone(requireContext(), uri)?.also { it.play() }
    }

    fun showMessageDialog(dialog: DialogFragment, tag: String) {
        // Showing through childFragmentManager needs an attached fragment, so callbacks that
        // arrive after detaching are dropped.
        if (isAdded) dialog.show(childFragmentManager, tag)
    }

    // ---- profile edits ----

    fun showProfileEditDialog(saveAsNew: Boolean) {
        // The dialog edits viewModel.currentProfile and reports to profileSaveListener.
        EditProfileBasicDialog(saveAsNew, viewModel.currentProfile, profileSaveListener).show(childFragmentManager, EditProfileBasicDialog.TAG)
    }

    fun toggleUnsavedDialog(show: Boolean) {
        if (show) {
            // One dialog is built and reused. Its button listeners are set again after each show,
            // once the buttons exist.
            val dialog = unsavedDialog ?: DialogHelper(requireContext())
                .setTitle(R.string.notification)
                .setMessage(R.string.roast_unsaved_changes)
                .setPositiveButton(R.string.roast_save, null)
                .setNegativeButton(R.string.roast_leave, null)
                .create().also { unsavedDialog = it }
            dialog.show()
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(RoastClickListener(this, 1))
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(RoastClickHandler(this, 0))
        } else {
            // Hiding does nothing when the dialog was never built.
            unsavedDialog?.dismiss()
        }
    }

    /**
     * Saving needs a role that keeps profiles: the lowest role is told so. A user's own cloud
     * profile may be updated or saved as new; any other profile is saved as a new one.
     */
    fun saveProfileWithRoleCheck() {
        // ROLE_LV0 cannot keep profiles, so nothing is saved.
        if (SessionManager.getInstance().currentRole() == com.norlabex.mars.beans.auth.Groups.ROLE_LV0) {
            showMessageDialog(MessageDialog(getString(R.string.notification), getString(R.string.roast_save_needs_role)), "save_role")
            return
        }
        val profile = viewModel.currentProfile
        // Only a cloud profile of role User can be updated in place; the dialog's choice comes
        // back to onUpdateClicked or onCreateClicked.
        if (profile.role == ProfileRole.User && profile.cloudId != null) {
            SaveOrUpdateProfileDialog(this).show(childFragmentManager, "save_or_update")
        } else {
            showProfileEditDialog(true)
        }
    }

    override fun onUpdateClicked() = updateProfileInCloud(viewModel.currentProfile)

    override fun onCreateClicked() = showProfileEditDialog(true)

    /** The edit dialog's result comes back here. */
    private val profileSaveListener = object : RoastFragmentListener {
        // Passes the edit dialog's result on to onProfileEdited.
        override fun onProfileSaved(isNew: Boolean, coffeeProfile: CoffeeProfile?) = onProfileEdited(isNew, coffeeProfile)
    }

    fun onProfileEdited(isNew: Boolean, coffeeProfile: CoffeeProfile?) {
        val profile = viewModel.currentProfile
        // A null CoffeeProfile keeps the current fields, and the profile is only saved.
        coffeeProfile?.let {
            profile.profileName = it.profileName
            profile.coffeeRawBean = it.coffeeRawBean
            profile.deviceVoltage = it.deviceVoltage
            profile.rawBeanWeight = it.rawBeanWeight
            profile.expectedResult = it.expectedResult
        }
        // A new profile goes to the cloud as a new one, and the user's own cloud profile is
        // updated. Any other profile is handed to the host without a cloud call.
        if (isNew) addProfileToCloud(profile) else if (profile.role == ProfileRole.User && profile.cloudId != null) updateProfileInCloud(profile)
        else hostContext.onProfileSaved(profile)
    }

    /**
     * Maps the local profile onto the cloud model; the curve goes into a ProfileR1 block holding
     * the preheat, the planned points and both crack settings.
     */
    private fun toCloudProfile(profile: AppRoastProfile, role: ProfileRole): Profile = Profile().apply {
        profileId = profile.cloudId
        profileName = profile.name
        profileRole = role
        supportModel = profile.deviceModel
        supportVoltage = profile.deviceVoltage
        rawBeanWeight = profile.rawBeanWeight
        expectedResult = profile.expectedResult
        coffeeRawBean = profile.coffeeRawBean
        data = com.norlabex.mars.beans.roast.ProfileR1().apply {
            preHeat = profile.preHeat.toHeat()
            plannedHeats = profile.plannedHeats.map { it.toHeat() }
            crackConfig = profile.crackConfig.toHeat()
            crackConfig2 = profile.crackConfig2.toHeat()
        }
    }

    /** Adds the profile as the user's new cloud profile; the local row follows the answer. */
    private fun addProfileToCloud(profile: AppRoastProfile) {
        // profileId is cleared so that the cloud adds a new profile instead of replacing the old
        // one.
        val cloud = toCloudProfile(profile, ProfileRole.User).apply { profileId = null }
        // The local copy is built before the call and given to the callback together with the
        // cloud one.
        val local = AppHelpers.toLocalProfile(cloud, ProfileRole.User)
        ApiManager.getInstance().addProfile(cloud, ProfileAddCallback2(viewModel, local, profile, cloud))
    }

    private fun updateProfileInCloud(profile: AppRoastProfile) {
        // cloudId is kept, so the cloud saves over the same profile.
        val cloud = toCloudProfile(profile, ProfileRole.User)
        val local = AppHelpers.toLocalProfile(cloud, ProfileRole.User)
        ApiManager.getInstance().saveProfile(cloud, UpdateProfileCallback(viewModel, local, profile))
    }

    private fun onProfileResult(response: api.ShareResponse?) {
        response ?: return
        // Status 1 saves locally, closes the edit dialog if it is still open, tells the user and
        // informs the host. Any other status shows the message, or an empty one when there is
        // none.
        if (response.status == 1) {
            viewModel.save()
            (childFragmentManager.findFragmentByTag(EditProfileBasicDialog.TAG) as EditProfileBasicDialog?)?.dismissAllowingStateLoss()
            Toast.makeText(requireContext(), R.string.roast_profile_saved, Toast.LENGTH_SHORT).show()
            hostContext.onProfileSaved(viewModel.currentProfile)
        } else {
            showMessageDialog(MessageDialog(getString(R.string.notification), response.message ?: ""), "profile_result")
        }
    }

    // ---- dialog callbacks ----

    override fun onHeatsChanged(preheatHeat: Heat, crack1Heat: Heat, crack2Heat: Heat) {
        // The three settings replace the profile's own, converted to ControlHeatInfo.
        val profile = viewModel.currentProfile
        profile.preHeat = ControlHeatInfo(preheatHeat)
        profile.crackConfig = ControlHeatInfo(crack1Heat)
        profile.crackConfig2 = ControlHeatInfo(crack2Heat)
        // During the roast the new crack settings go to the roaster right away.
        when (viewModel.roastingStage()) {
            // In Crack1 the profile goes out with command 625, and in Crack2 with 626; in any
            // other stage only the profile changes.
            RoastViewModel.RoastingStatus.Crack1 -> sendProfileCommand(profile, 625)
            RoastViewModel.RoastingStatus.Crack2 -> sendProfileCommand(profile, 626)
            else -> {}
        }
    }

    override fun onProfileSaved(preheatHeat: Heat, crack1Heat: Heat, crack2Heat: Heat, name: String?, rawBeanWeight: Int) {
        // The heats are applied first, so any crack command goes out before saving.
        onHeatsChanged(preheatHeat, crack1Heat, crack2Heat)
        val profile = viewModel.currentProfile
        // A null name keeps the old one, while the bean weight is always replaced.
        if (name != null) profile.profileName = name
        profile.rawBeanWeight = rawBeanWeight
        saveProfileWithRoleCheck()
    }

    override fun onControlPointConfirmed(position: Int, controlPoint: Heat) {
        val heats = viewModel.currentProfile.plannedHeats
        // An index inside the list replaces that point, and any other index appends one; the whole
        // curve is then downloaded again.
        if (position in heats.indices) heats[position] = ControlHeatInfo(controlPoint) else heats.add(ControlHeatInfo(controlPoint))
        viewModel.downloadCurve()
    }

    /**
     * The information dialog hands back the mode it was opened with (0: information shown); its
     * switches' own callbacks apply the choice, and the RoR interval is the RoR dialog's.
     */
    override fun onIntervalChanged(intervalMode: Int) {}

    override fun onRealTempChanged(show_realTemp: Boolean) {
        showRealTemp = show_realTemp
        // INVISIBLE keeps the text's space so the layout does not shift; the panels use GONE
        // instead.
        binding?.temperatureText?.visibility = if (show_realTemp) View.VISIBLE else View.INVISIBLE
    }

    override fun onRorAllChanged(showRor: Boolean) {
        this.showRor = showRor
        binding?.rorText?.visibility = if (showRor) View.VISIBLE else View.INVISIBLE
    }

    override fun onControlPointChanged(showController: Boolean) {
        showControlPoint = showController
        binding?.controlPanel?.visibility = if (showController) View.VISIBLE else View.GONE
    }

    override fun onInformationChanged(showInformation: Boolean) {
        this.showInformation = showInformation
        // The information switch shows or hides the heat-power row.
        heatBinding?.root?.visibility = if (showInformation) View.VISIBLE else View.GONE
    }

    /** The RoR interval may have changed; the next rise uses Common.shortRiseInterval. */
    override fun onDismiss() {
        // The old RoR is cleared so that a value from the former interval is not left on screen.
        binding?.rorText?.text = ""
    }

    /** The temperature unit may have changed; the readings and chart are shown again in it. */
    override fun onSelected() {
        // Shows the latest reading again, if there is one, in the new unit.
        viewModel.heatLive.value?.let { onHeat(it) }
    }

    /** Asks the cloud for the profile's share link (nameDataItem is its cloud id); see [onShareResult]. */
    override fun onShareSocial(nameDataItem: String) {
        ApiManager.getInstance().service.shareProfileLink(nameDataItem)
            .enqueue(ShareLinkCallback(RoastShareCallback(viewModel)))
    }

    /** Shares the profile with the member of the e-mail; see [onShareResult]. */
    override fun onSubmitMember(body: ShareProfileRequest) {
        ApiManager.getInstance().service.shareProfile(body)
            .enqueue(ProfileExistsCallback(com.norlabex.mars.viewmodel.ShareCallback(viewModel)))
    }

    /** Code 3 brings the share link, handed to the system share sheet; 1 a member share done; else the error. */
    private fun onShareResult(response: api.ShareResponse?) {
        response ?: return
        when (response.status) {
            3 -> {
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, response.id)
                startActivity(Intent.createChooser(intent, getString(R.string.roast_share)))
            }
            1 -> showMessageDialog(MessageDialog(getString(R.string.complete), getString(R.string.share_profile_success)), "share_result")
            else -> showMessageDialog(MessageDialog(getString(R.string.share_fail), response.message ?: ""), "share_result")
        }
    }

    // ---- roaster connection ----

    private fun connect(mac: String?) {
        mac ?: return
        // Connects through command 6 with the address under DEVICEMAC; a null address sends
        // nothing.
        viewModel.sendCommand(6) { putString("DEVICEMAC", mac) }
    }

    override fun onConnectRequested(macAddress: String) = connect(macAddress)

    override fun onResult(success: Boolean, device: BleDevice?) {
        // Cleared first so that a later ERROR can offer a new dialog; a failed reconnect changes
        // nothing else.
        reconnectDialog = null
        if (success) viewModel.setConnectedDevice(device)
    }

    /** The scan dialog's picks: a chosen roaster is connected through SubsvrBle. */
    private val scanCallback = object : BleDeviceScanDialog.DialogCallback {
        // A typed address is not acted on; only a pick or a connect request connects.
        override fun onAddressChanged(address: String?) {}

        override fun onDeviceSelected(device: BleDevice?) {
            device?.let { connect(it.mac) }
        }

        override fun onConnectRequested(address: String?) = connect(address)
    }

    /** Tells once that the roaster is connected; the OK acknowledges it. */
    fun showBleConnectSuccess() {
        // Once the view model marks the notice as acknowledged, it is not shown again.
        if (viewModel.bleConnectSuccessAcknowledged.value == true) return
        val dialog = bleConnectSuccessDialog ?: DialogHelper(requireContext())
            .setTitle(R.string.notification)
            .setMessage(R.string.roast_device_connected)
            .setPositiveButton(R.string.ok, null)
            .create().also { bleConnectSuccessDialog = it }
        dialog.show()
        // The button's own listener replaces the default dismiss.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(RoastClickHandler(this, 1))
    }

    companion object {
        const val DEFAULT_ARG = "FragRoast"
    }
}
