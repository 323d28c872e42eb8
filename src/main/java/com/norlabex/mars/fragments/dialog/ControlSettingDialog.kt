/*
 * Edits a roast profile inside a dialog fragment: a preheat temperature, and for two crack stages
 * a continuous time, heat power, fan speed and drum speed, plus the profile name and raw bean
 * weight. onViewCreated fills the views from the Heat objects passed to the constructor and wires
 * every slider, value field and plus/minus button. The step methods clamp a new value, mirror it
 * into the slider and text field, then hand it to an apply method that writes it into the Heat
 * chosen by currentTab. The Heat objects are changed in place, so the caller that passed them sees
 * every edit. In the second crack stage fan speed and heat power are tied together by
 * fanHeatOffset, and updateEnabledState hides or locks controls by roasting status and profile
 * role, all through a binding that exists only between onCreateView and onDestroy.
 */
package com.norlabex.mars.fragments.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import model.DialogModel
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.decorators.RepeatTouchListener
import com.norlabex.mars.fragments.DispatchClickListener
import com.norlabex.mars.fragments.ViewClickHandler
import com.norlabex.mars.viewmodel.RoastViewModel
import com.sandbox.smart.cn.R
import app.databinding.ContentMainDataBinding

/**************************
变速变温轮廓设置
 **************************/
class ControlSettingDialog(
    val deviceModel: DeviceModel,
    val roastingStatus: RoastViewModel.RoastingStatus,
    val preheatHeat: Heat,
    val crack1Heat: Heat,
    val crack2Heat: Heat,
    val callback: Callback,
    val profileRole: ProfileRole,
    val bleDevice: DeviceModel,
    val profileName: String,
    val rawBeanWeight: Int,
) : BaseDialogFragment<DialogModel>() {

    /**
     * Tag built from the simple class name and exposed as a static field to Java callers through
     * JvmField.
     */
    companion object {
        @JvmField
        val TAG: String? = ControlSettingDialog::class.simpleName
    }

    /**
     * Holds the inflated layout from onCreateView until onDestroy sets it to null; every binding!!
     * access in this class throws a NullPointerException outside that window.
     */
    var binding: ContentMainDataBinding? = null
    var pendingIndex = 0

    /**
     * Assigned in onViewCreated, where it is attached to every plus and minus button alongside
     * their click listeners; reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContinueSeekBarHelper: RepeatTouchListener

    // 当前选中的 Tab
    var currentTab: tabPosition = tabPosition.PREHEAT_POSITION;

    /**
     * Device limits: R2 gets one set of numbers and every other model another, compared by
     * identity. This caps the power slider, the power field and the first crack heat power step:
     * 75 on R2, 85 otherwise.
     */
    val maxHeatPower: Int
        get() = if (deviceModel === DeviceModel.R2) 75 else 85

    /**
     * Lower fan bound in the first crack stage and the zero point of the fan slider there, so a
     * slider position means fan speed minus this value (50 on R2, 15 otherwise).
     */
    val minFanSpeed: Int
        get() = if (deviceModel === DeviceModel.R2) 50 else 15

    /**
     * Upper bound that clampFanSpeed puts on second crack heat power; adding fanHeatOffset gives
     * exactly 100 on both branches (65 + 35, 75 + 25), so the fan speed it forces never passes
     * 100.
     */
    val maxFanSpeed: Int
        get() = if (deviceModel === DeviceModel.R2) 65 else 75

    /**
     * Lower bound that clampHeatPower puts on second crack fan speed and the fan slider offset in
     * that stage; it equals fanHeatOffset on both branches, so the heat power cap derived in
     * clampHeatPower never goes below 0.
     */
    val minHeatPower: Int
        get() = if (deviceModel === DeviceModel.R2) 35 else 25

    // 风速与加热档位之间的最小差值
    val fanHeatOffset: Int
        get() = if (deviceModel === DeviceModel.R2) 35 else 25

    /**
     * stepFanSpeed calls this with a fan speed in the second crack stage. The value is clamped to
     * [minHeatPower, 100] and returned, and crack2 heat power is lowered when needed so it stays
     * at least fanHeatOffset below that fan speed, with the stored value, power slider and power
     * field all updated. Example on a non-R2 device: fan 60 stays 60, the cap is 35, and a stored
     * heat power of 50 becomes 35.
     */
    fun clampHeatPower(power: Int): Int {
        var clampHeatPower = power
        if (clampHeatPower > 100) clampHeatPower = 100
        if (clampHeatPower < minHeatPower) clampHeatPower = minHeatPower

        // The cap is never negative, because the clamped value is at least minHeatPower, which
        // equals fanHeatOffset.
        val maxHeat = clampHeatPower - fanHeatOffset
        // 加热档位不能高于风速减去差值
        if (crack2Heat!!.heatPower!! > maxHeat) {
            // applyHeatPower writes into the Heat chosen by currentTab, so this lands on
            // crack2Heat only while the second crack tab is active, as it is when stepFanSpeed
            // calls here; crack2Heat.heatPower must be non-null or the comparison above throws.
            applyHeatPower(maxHeat)
            binding!!.actionButtons.powerSeekBar.setProgress(maxHeat)
            binding!!.actionButtons.valueInput.setText(String.format("%d", maxHeat))
        }
        return clampHeatPower
    }

    /**
     * stepHeatPower calls this with a heat power in the second crack stage. The value is clamped
     * to [0, maxFanSpeed] and returned, and crack2 fan speed is raised when needed so it stays at
     * least fanHeatOffset above it. Example on R2: heat power 60 gives a fan floor of 95, so a
     * stored fan speed of 70 becomes 95 and the fan slider shows 95 - 35 = 60.
     */
    fun clampFanSpeed(speed: Int): Int {
        var clampFanSpeed = speed
        if (clampFanSpeed > maxFanSpeed)
            clampFanSpeed = maxFanSpeed
        else if (clampFanSpeed < 0)
            clampFanSpeed = 0
        // 风速不能低于加热档位加差值
        val minFan = clampFanSpeed + fanHeatOffset
        // crack2Heat.fanSpeed must be non-null here, and the raise goes through applyFanSpeed,
        // which reaches crack2Heat only while currentTab is the second crack tab.
        if (crack2Heat!!.fanSpeed!! < minFan) {
            applyFanSpeed(minFan)
            // In the second crack stage the fan slider counts from minHeatPower, the same offset
            // that stepFanSpeed and showHeat use there.
            binding!!.fanSettingPanel.sbFan.setProgress(minFan - minHeatPower)
            binding!!.fanSettingPanel.edFan.setText(String.format("%d", minFan))
        }
        return clampFanSpeed
    }

    /**
     * Stage being edited; the apply methods write to crack1Heat or crack2Heat by this value and
     * store nothing for PREHEAT_POSITION, and showHeat, the step methods and updateEnabledState
     * branch on it too.
     */
    enum class tabPosition {
        PREHEAT_POSITION,
        CRACK1_POSITION,
        CRACK2_POSITION
    }

    /**
     * Value fields and their titles are made visible first on every call, so a caller that wants
     * them gone, like the Manual branch of updateEnabledState, must hide them after this returns.
     * The flag then shows or hides the sliders and plus/minus buttons with INVISIBLE, which keeps
     * their layout space, and enables or disables the time, heat power, fan and drum value fields
     * together.
     */
    fun setControlsVisible(visible: Boolean) {
        binding!!.infoPanel.drumValue.visibility = View.VISIBLE
        binding!!.infoPanel.drumTitle.visibility = View.VISIBLE

        binding!!.fanSettingPanel.edFan.visibility = View.VISIBLE
        binding!!.fanSettingPanel.tvFanSpeedUnit.visibility = View.VISIBLE

        binding!!.actionButtons.valueInput.visibility = View.VISIBLE
        binding!!.actionButtons.unitText.visibility = View.VISIBLE

        binding!!.progressPanel.timeValue.visibility = View.VISIBLE
        binding!!.progressPanel.timeTitle.visibility = View.VISIBLE

        if (!visible) {

            binding!!.progressPanel.timeSeekBar.visibility = View.INVISIBLE
            binding!!.progressPanel.timeMinus.visibility = View.INVISIBLE
            binding!!.progressPanel.timePlus.visibility = View.INVISIBLE
            binding!!.progressPanel.timeValue.isEnabled = false

            binding!!.actionButtons.powerSeekBar.visibility = View.INVISIBLE
            binding!!.actionButtons.lessButton.visibility = View.INVISIBLE
            binding!!.actionButtons.plusButton.visibility = View.INVISIBLE
            binding!!.actionButtons.valueInput.isEnabled = false

            binding!!.fanSettingPanel.sbFan.visibility = View.INVISIBLE
            binding!!.fanSettingPanel.btnLessFan.visibility = View.INVISIBLE
            binding!!.fanSettingPanel.btnPlusFan.visibility = View.INVISIBLE
            binding!!.fanSettingPanel.edFan.isEnabled = false

            binding!!.infoPanel.drumSeekBar.visibility = View.INVISIBLE
            binding!!.infoPanel.drumMinus.visibility = View.INVISIBLE
            binding!!.infoPanel.drumPlus.visibility = View.INVISIBLE
            binding!!.infoPanel.drumValue.isEnabled = false

        } else {

            binding!!.progressPanel.timeSeekBar.visibility = View.VISIBLE
            binding!!.progressPanel.timeMinus.visibility = View.VISIBLE
            binding!!.progressPanel.timePlus.visibility = View.VISIBLE
            binding!!.progressPanel.timeValue.isEnabled = true

            binding!!.actionButtons.powerSeekBar.visibility = View.VISIBLE
            binding!!.actionButtons.lessButton.visibility = View.VISIBLE
            binding!!.actionButtons.plusButton.visibility = View.VISIBLE
            binding!!.actionButtons.valueInput.isEnabled = true

            binding!!.fanSettingPanel.sbFan.visibility = View.VISIBLE
            binding!!.fanSettingPanel.btnLessFan.visibility = View.VISIBLE
            binding!!.fanSettingPanel.btnPlusFan.visibility = View.VISIBLE
            binding!!.fanSettingPanel.edFan.isEnabled = true

            binding!!.infoPanel.drumSeekBar.visibility = View.VISIBLE
            binding!!.infoPanel.drumMinus.visibility = View.VISIBLE
            binding!!.infoPanel.drumPlus.visibility = View.VISIBLE
            binding!!.infoPanel.drumValue.isEnabled = true
        }
    }

    /**
     * Copies one Heat into the four value fields and sliders without writing anything back;
     * continuousTime, heatPower, drumSpeed and fanSpeed must be non-null for the slider updates,
     * or !! throws.
     */
    fun showHeat(heat: Heat) {

        binding!!.progressPanel.timeValue.setText(String.format("%d", heat.continuousTime))
        binding!!.actionButtons.valueInput.setText(String.format("%d", heat.heatPower))
        binding!!.fanSettingPanel.edFan.setText(String.format("%d", heat.fanSpeed))
        binding!!.infoPanel.drumValue.setText(String.format("%d", heat.drumSpeed))

        // The time slider starts at control_time_min, so its progress is the time minus that
        // minimum; the power and drum sliders take the raw value.
        binding!!.progressPanel.timeSeekBar.setProgress(
            heat.continuousTime!! - resources.getInteger(R.integer.control_time_min)
        )
        binding!!.actionButtons.powerSeekBar.setProgress(heat.heatPower!!)
        binding!!.infoPanel.drumSeekBar.setProgress(heat.drumSpeed!!)
        // The fan slider's zero point depends on the stage, minFanSpeed for the first crack and
        // minHeatPower for the second; on the preheat tab the fan slider keeps its previous
        // position while the fan field still changes.
        if (currentTab === tabPosition.CRACK1_POSITION)
            binding!!.fanSettingPanel.sbFan.setProgress(heat.fanSpeed!! - minFanSpeed)
        else if (currentTab === tabPosition.CRACK2_POSITION)
            binding!!.fanSettingPanel.sbFan.setProgress(heat.fanSpeed!! - minHeatPower)
    }

    /**
     * Shows or hides only the preheat slider and its two buttons; the temperature text field is
     * left untouched.
     */
    fun setPreheatVisible(visible: Boolean) {
        if (visible) {
            binding!!.footerPanel.tempSeekBar.visibility = View.VISIBLE
            binding!!.footerPanel.minusButton.visibility = View.VISIBLE
            binding!!.footerPanel.plusButton.visibility = View.VISIBLE
        } else {
            binding!!.footerPanel.tempSeekBar.visibility = View.INVISIBLE
            binding!!.footerPanel.minusButton.visibility = View.INVISIBLE
            binding!!.footerPanel.plusButton.visibility = View.INVISIBLE
        }
    }

    /**
     * Sets slider and field limits from resources and device limits, then displays crack1Heat, so
     * the dialog opens on first crack values.
     */
    fun setupSeekBarRanges() {

        // Sliders start at 0, so the time range is stored as maximum minus minimum and each
        // position is read as minimum plus progress, while the value field gets the real bounds.
        binding!!.progressPanel.timeSeekBar.max = resources.getInteger(R.integer.control_crack1_time_max) -
                resources.getInteger(R.integer.control_time_min)
        binding!!.progressPanel.timeValue.max = resources.getInteger(R.integer.control_crack1_time_max)
        binding!!.progressPanel.timeValue.min = resources.getInteger(R.integer.control_time_min)

        binding!!.actionButtons.powerSeekBar.max = maxHeatPower
        binding!!.actionButtons.valueInput.max = maxHeatPower

        // The fan slider spans minFanSpeed up to 100, for example 85 positions on a non-R2 device
        // with a floor of 15.
        binding!!.fanSettingPanel.sbFan.max = 100 - minFanSpeed
        binding!!.fanSettingPanel.edFan.min = minFanSpeed

        showHeat(crack1Heat!!)
    }

    /**
     * Branches on the ordinal of the roasting status, so reordering that enum's constants changes
     * which group a status falls into. The result also depends on profileRole and, for ordinal 9,
     * on the tab active at call time.
     */
    fun updateEnabledState() {
        // 按烘焙状态的序号分组处理
        when (roastingStatus.ordinal) {
            // Ordinals 3, 6, 7 and 8 hide the preheat controls; a Manual profile becomes
            // read-only, while any other role keeps the crack controls editable.
            3, 6, 7, 8 -> {

                if (profileRole == ProfileRole.Manual) {

                    setPreheatVisible(false)
                    setControlsVisible(false)

                    binding!!.inputField.isEnabled = false
                    binding!!.modeSpinner.isEnabled = false

                    // This runs after setControlsVisible(false) because that call forces these
                    // value fields visible again; GONE here also frees their layout space.
                    binding!!.infoPanel.drumValue.visibility = View.GONE
                    binding!!.infoPanel.drumTitle.visibility = View.GONE

                    binding!!.fanSettingPanel.edFan.visibility = View.GONE
                    binding!!.fanSettingPanel.tvFanSpeedUnit.visibility = View.GONE

                    binding!!.actionButtons.valueInput.visibility = View.GONE
                    binding!!.actionButtons.unitText.visibility = View.GONE

                    binding!!.progressPanel.timeValue.visibility = View.GONE
                    binding!!.progressPanel.timeTitle.visibility = View.GONE

                    // Matches the Manual layout set in onViewCreated, with the header shown and
                    // the close button removed.
                    binding!!.headerLayout.visibility = View.VISIBLE
                    binding!!.navigationPanel.closeButton.visibility = View.GONE

                    binding!!.inputField.isEnabled = false
                    binding!!.modeSpinner.isEnabled = false

                } else {

                    setPreheatVisible(false)
                    setControlsVisible(true)
                }
            }

            // Ordinal 9 locks the name and bean weight and hides preheat; only the second crack
            // tab keeps its stage controls editable.
            9 -> {

                binding!!.inputField.isEnabled = false
                binding!!.modeSpinner.isEnabled = false

                setPreheatVisible(false)

                if (currentTab === tabPosition.CRACK2_POSITION) {
                    setControlsVisible(true)
                } else {
                    setControlsVisible(false)
                }
            }

            // Ordinals 10 and 11 lock name, bean weight, preheat and all stage controls, while the
            // values stay visible as read-only fields.
            10, 11 -> {

                binding!!.inputField.isEnabled = false
                binding!!.modeSpinner.isEnabled = false

                setPreheatVisible(false)
                setControlsVisible(false)
            }

            else -> {

                // Every other status leaves the whole dialog editable, preheat included.
                binding!!.inputField.isEnabled = true
                binding!!.modeSpinner.isEnabled = true

                setPreheatVisible(true)
                setControlsVisible(true)
            }
        }
    }

    /**
     * Implemented by whoever opens the dialog to receive the three Heat objects; onProfileSaved
     * also carries the profile name and raw bean weight.
     */
    interface Callback {
        fun onHeatsChanged(preheatHeat: Heat, crack1Heat: Heat, crack2Heat: Heat)
        fun onProfileSaved(
            preheatHeat: Heat,
            crack1Heat: Heat,
            crack2Heat: Heat,
            name: String?,
            rawBeanWeight: Int
        )
    }

    /**
     * Spinner adapters over bean weight labels for R1, R2 and other models, created in
     * onViewCreated; only the one matching bleDevice is installed on modeSpinner.
     */
    lateinit var r1CoffeeRawBeanWeightAdapter: ArrayAdapter<String>
    lateinit var r2CoffeeRawBeanWeightAdapter: ArrayAdapter<String>
    lateinit var coffeeRawBeanWeightAdapter: ArrayAdapter<String>

    /**
     * Only inflates dialog_control_setting and keeps the binding; all view setup waits for
     * onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        val binding = DataBindingUtil.inflate<ContentMainDataBinding>(
            inflater, R.layout.dialog_control_setting, container, false
        )
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * Runs on every resume: the dialog gets a 0.70 width ratio through setWidthRatio, and touches
     * outside it do not cancel it.
     */
    override fun onResume() {
        super.onResume()
        setWidthRatio(0.70)
        dialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * Two-way lookup between gram weights and their labels, filled in onViewCreated from two
     * parallel resource arrays; LinkedHashMap keeps resource order, and a repeated key keeps its
     * last value.
     */
    val weightToLabel: LinkedHashMap<Int, String> = LinkedHashMap()
    val labelToWeight: LinkedHashMap<String, Int> = LinkedHashMap()
    /**
     * Copy of the profile name, seeded in onViewCreated and used for the length counter.
     */
    var currentName: String = ""

    /**
     * Each listener passes the tapped view's id to a step method, which picks the direction from
     * that id; an unmatched id does nothing for temperature and starts from 0 in the other step
     * methods before clamping.
     */
    val minusListener = View.OnClickListener { stepPreheatTemperature(it.id) }
    val actionListener = View.OnClickListener { stepContinuousTime(it.id) }
    val dispatcher = View.OnClickListener { stepHeatPower(it.id) }
    val controlActionListener = View.OnClickListener { stepFanSpeed(it.id) }
    val multiClickListener = View.OnClickListener { stepDrumSpeed(it.id) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.navigationPanel.titleText.setText(getString(R.string.early_setting))
        deviceModel.toString()
        bleDevice.toString()

        // 初始化
        r1CoffeeRawBeanWeightAdapter = ArrayAdapter(
            requireContext(), R.layout.item_spinner, resources.getStringArray(R.array.add_save_r1_profile_raw_bean_weight_with_g)
        )

        r2CoffeeRawBeanWeightAdapter = ArrayAdapter(
            requireContext(), R.layout.item_spinner, resources.getStringArray(R.array.create_r2_profile_raw_bean_weight_with_g)
        )

        coffeeRawBeanWeightAdapter = ArrayAdapter(
            requireContext(), R.layout.item_spinner, resources.getStringArray(R.array.create_profile_raw_bean_weight_with_g)
        )

        // 获取资源
        val weights = resources.getIntArray(R.array.create_profile_raw_bean_weight)
        // Labels and weights are paired by index, so the weights array must be at least as long as
        // labels or the loop below throws ArrayIndexOutOfBoundsException.
        val labels = resources.getStringArray(R.array.create_profile_raw_bean_weight_with_g)

        // 初始化映射
        labels.indices.forEach { index ->
            labelToWeight[labels[index]] = weights[index]
            weightToLabel[weights[index]] = labels[index]
        }

        // 获取对应权重的标签
        val index = rawBeanWeight
        // The adapter follows bleDevice, compared by identity, but the label always comes from the
        // generic create_profile map; the lookup is null when rawBeanWeight has no entry there,
        // and getPosition finds the label only if the installed adapter holds the same string.
        if (bleDevice === DeviceModel.R1) {
            // 设置适配器
            binding!!.modeSpinner.adapter = r1CoffeeRawBeanWeightAdapter
            binding!!.modeSpinner.setSelection(
                r1CoffeeRawBeanWeightAdapter.getPosition(weightToLabel[index])
            )
        } else if (bleDevice === DeviceModel.R2) {
            // 设置适配器
            binding!!.modeSpinner.adapter = r2CoffeeRawBeanWeightAdapter
            binding!!.modeSpinner.setSelection(
                r2CoffeeRawBeanWeightAdapter.getPosition(weightToLabel[index])
            )
        } else {
            // 设置适配器
            binding!!.modeSpinner.adapter = coffeeRawBeanWeightAdapter
            binding!!.modeSpinner.setSelection(
                coffeeRawBeanWeightAdapter.getPosition(weightToLabel[index])
            )
        }

        // 获取当前Profile名称
        val name = profileName
        binding!!.inputField.setText(name)
        currentName = name // 初始化当前名称
        // The counter shows the name length over a limit of 20, so a 7-character name reads 7/20.
        binding!!.statusText.text = String.format("%d/20", currentName.length)

        // 文本监听
        binding!!.inputField.addTextChangedListener(ProfileNameTextWatcher(this))

        // Spinner选择监听
        binding!!.modeSpinner.onItemSelectedListener = ControlSettingSpinnerListener(this)

        binding!!.navigationPanel.closeButton.setOnClickListener(ViewClickHandler(this, 8))
        binding!!.submitButton.setOnClickListener(DispatchClickListener(this, 10))

        // The temperature slider spans preheat_max - preheat_min; progress is the stored
        // temperature minus preheat_min, and with no stored temperature progress is set to the
        // value of preheat_min itself.
        binding!!.footerPanel.tempSeekBar.max = requireContext().resources.getInteger(R.integer.preheat_max) -
                requireContext().resources.getInteger(R.integer.preheat_min)
        binding!!.footerPanel.tempSeekBar.progress = if (preheatHeat.temperature != null)
            preheatHeat.temperature!! - resources.getInteger(R.integer.preheat_min)
        else
            resources.getInteger(R.integer.preheat_min)

        // The stored temperature is shown as is in Celsius mode, or passed through Common.gtf and
        // truncated to Int otherwise; the unit label follows the same Common.isCelsius flag.
        if (Common.isCelsius) {
            binding!!.footerPanel.tempInput.setText(String.format("%1\$d", preheatHeat.temperature))
            binding!!.footerPanel.tempUnit.text = requireContext().resources.getString(R.string.celsius_unit)
        } else {
            binding!!.footerPanel.tempInput.setText(
                String.format("%1\$d", preheatHeat.temperature?.let { Common.gtf(it).toInt() }))
            binding!!.footerPanel.tempUnit.text = requireContext().resources.getString(R.string.fahrenheit_unit)
        }

        // Ranges are set before showHeat runs inside this call, because a SeekBar clamps progress
        // to its current max.
        setupSeekBarRanges()

        // A Manual profile gets a single Preheat tab, a visible header and no close button; other
        // roles hide the header and keep the close button.
        if (profileRole == ProfileRole.Manual) {

            binding!!.spinnerPanel.tabLayout.removeAllTabs()
            binding!!.spinnerPanel.tabLayout.addTab(binding!!.spinnerPanel.tabLayout.newTab().setText(getString(R.string.preheat)))

            binding!!.headerLayout.visibility = View.VISIBLE
            binding!!.navigationPanel.closeButton.visibility = View.GONE
        } else {

            binding!!.headerLayout.visibility = View.GONE
            binding!!.navigationPanel.closeButton.visibility = View.VISIBLE
        }

        // The tab listener is attached before tab 0 is selected, so it is already in place for
        // that selection.
        binding!!.spinnerPanel.tabLayout.addOnTabSelectedListener(ControlTabListener(this))

        binding!!.spinnerPanel.tabLayout.selectTab(binding!!.spinnerPanel.tabLayout.getTabAt(0))

        binding!!.footerPanel.tempSeekBar.setOnSeekBarChangeListener(TemperatureSeekListener(this))

        // Both buttons of a pair share one click listener, which tells them apart by view id.
        binding!!.footerPanel.minusButton.setOnClickListener(minusListener)
        binding!!.footerPanel.plusButton.setOnClickListener(minusListener)

        binding!!.progressPanel.timeSeekBar.setOnSeekBarChangeListener(TimeSeekListener(this))

        binding!!.progressPanel.timeValue.setCallback(ControlValueListener(this))

        binding!!.progressPanel.timeMinus.setOnClickListener(actionListener)
        binding!!.progressPanel.timePlus.setOnClickListener(actionListener)

        binding!!.actionButtons.powerSeekBar.setOnSeekBarChangeListener(ControlPositionSeekListener(this))

        binding!!.actionButtons.valueInput.setCallback(ControlSettingListener(this))

        binding!!.actionButtons.lessButton.setOnClickListener(dispatcher)
        binding!!.actionButtons.plusButton.setOnClickListener(dispatcher)

        binding!!.fanSettingPanel.sbFan.setOnSeekBarChangeListener(ControlSettingSeekListener(this))

        binding!!.fanSettingPanel.edFan.setCallback(ControlValueListener2(this))

        binding!!.fanSettingPanel.btnLessFan.setOnClickListener(controlActionListener)
        binding!!.fanSettingPanel.btnPlusFan.setOnClickListener(controlActionListener)

        binding!!.infoPanel.drumSeekBar.setOnSeekBarChangeListener(ControlValueSeekListener(this))

        binding!!.infoPanel.drumValue.setCallback(ProgressSyncListener2(this))

        binding!!.infoPanel.drumMinus.setOnClickListener(multiClickListener)
        binding!!.infoPanel.drumPlus.setOnClickListener(multiClickListener)

        val app = requireActivity().application as MarsApplication

        // Built with the application's brIdMap and attached below to every plus and minus button,
        // on top of their click listeners.
        mContinueSeekBarHelper = RepeatTouchListener(app.brIdMap, ControlSettingButtonListener(this))

        mContinueSeekBarHelper.attachTo(binding!!.footerPanel.minusButton)
        mContinueSeekBarHelper.attachTo(binding!!.footerPanel.plusButton)

        mContinueSeekBarHelper.attachTo(binding!!.progressPanel.timeMinus)
        mContinueSeekBarHelper.attachTo(binding!!.progressPanel.timePlus)

        mContinueSeekBarHelper.attachTo(binding!!.actionButtons.lessButton)
        mContinueSeekBarHelper.attachTo(binding!!.actionButtons.plusButton)

        mContinueSeekBarHelper.attachTo(binding!!.fanSettingPanel.btnLessFan)
        mContinueSeekBarHelper.attachTo(binding!!.fanSettingPanel.btnPlusFan)

        mContinueSeekBarHelper.attachTo(binding!!.infoPanel.drumMinus)
        mContinueSeekBarHelper.attachTo(binding!!.infoPanel.drumPlus)

        // Runs last, after tabs, listeners and values are in place, so roasting status and role
        // can override the visibility set above, such as the Manual header.
        updateEnabledState()
    }

    // 步进温度
    fun stepPreheatTemperature(direction: Int) {

        // Returns when the fragment is not attached, since resources and binding are used below.
        if (!isAdded) return

        val heat = preheatHeat

        when (direction) {
            R.id.btn_less_temp -> {
                // Each press lowers by 5, or starts at 120 when no temperature is stored. A step
                // below preheat_min returns without change instead of snapping to the bound, so
                // from a value 3 above the minimum a press does nothing.
                var temp = if (heat.temperature != null) heat.temperature!! - 5 else 120

                if (temp < resources.getInteger(R.integer.preheat_min)) return

                // The slider offset here is the fixed 120, so 195 degrees sets progress 75.
                binding!!.footerPanel.tempSeekBar.setProgress(temp - 120)

                // Writes straight into preheatHeat, the object the caller passed in.
                heat.temperature = temp

                if (Common.isCelsius) {
                    binding!!.footerPanel.tempInput.setText(String.format("%d", temp))
                } else
                    binding!!.footerPanel.tempInput.setText(String.format("%d", Common.gtf(temp).toInt()))
            }

            R.id.btn_plus_temp -> {
                // Mirrors the minus branch: +5, or 220 with no stored temperature, and a step
                // above preheat_max is dropped entirely.
                var temp = if (heat.temperature != null) heat.temperature!! + 5 else 220

                if (temp > resources.getInteger(R.integer.preheat_max)) return

                binding!!.footerPanel.tempSeekBar.setProgress(temp - 120)

                heat.temperature = temp

                if (Common.isCelsius) {
                    binding!!.footerPanel.tempInput.setText(String.format("%d", temp))
                } else
                    binding!!.footerPanel.tempInput.setText(String.format("%d", Common.gtf(temp).toInt()))
            }
        }
    }

    // 步进时间
    fun stepContinuousTime(direction: Int) {

        if (!isAdded) return

        // Steps by 5 from the value field rather than from the stored Heat; an unmatched id gives
        // 0, which the clamp below raises to control_time_min.
        var value = when (direction) {
            R.id.btn_less_seconds -> binding!!.progressPanel.timeValue.getValue() - 5
            R.id.btn_plus_seconds -> binding!!.progressPanel.timeValue.getValue() + 5
            else -> 0
        }

        val timeMax1 = resources.getInteger(R.integer.control_crack1_time_max)
        val timeMax2 = resources.getInteger(R.integer.control_crack2_time_max)
        val minTime = resources.getInteger(R.integer.control_time_min)
        // The upper bound depends on the tab (crack1 or crack2 maximum) and is checked first; on
        // the preheat tab only the minimum applies.
        value = when {
            currentTab === tabPosition.CRACK1_POSITION && value > timeMax1 -> timeMax1
            currentTab === tabPosition.CRACK2_POSITION && value > timeMax2 -> timeMax2
            value < minTime -> minTime
            else -> value
        }

        // Slider progress is offset by control_time_min to match setupSeekBarRanges, and
        // applyContinuousTime stores the value only on a crack tab.
        binding!!.progressPanel.timeSeekBar.setProgress(value - minTime)
        binding!!.progressPanel.timeValue.setText(String.format("%1\$d", value))
        applyContinuousTime(value)
    }

    /**
     * Steps fan speed by 5 from the value in the fan field; bounds and slider offset depend on the
     * stage, and on the preheat tab nothing changes.
     */
    fun stepFanSpeed(direction: Int) {

        if (!isAdded) return

        var value = when (direction) {
            R.id.btn_less_fan -> binding!!.fanSettingPanel.edFan.getValue() - 5
            R.id.btn_plus_fan -> binding!!.fanSettingPanel.edFan.getValue() + 5
            else -> 0
        }

        if (currentTab === tabPosition.CRACK1_POSITION) {

            val min = minFanSpeed
            // First crack clamps to [minFanSpeed, 100]; on a non-R2 device a field of 17 minus 5
            // gives 12, raised to 15, with the slider at 0.
            val value_ = when {
                value > 100 -> 100
                value < min -> min
                else -> value
            }

            binding!!.fanSettingPanel.sbFan.setProgress(value_ - min)
            binding!!.fanSettingPanel.edFan.setText(String.format("%d", value_))
            applyFanSpeed(value_)

        } else if (currentTab === tabPosition.CRACK2_POSITION) {

            // Second crack goes through clampHeatPower, which clamps the fan speed to
            // [minHeatPower, 100] and may lower crack2 heat power; on a non-R2 device fan 40 minus
            // 5 gives 35 and caps heat power at 10.
            val value_ = clampHeatPower(value)
            binding!!.fanSettingPanel.sbFan.setProgress(value_ - minHeatPower)
            binding!!.fanSettingPanel.edFan.setText(String.format("%d", value_))
            applyFanSpeed(value_)
        }
    }

    /**
     * Steps heat power by 5 from the power field; bounds depend on the stage, and on the preheat
     * tab nothing changes.
     */
    fun stepHeatPower(direction: Int) {

        if (!isAdded) return

        var value = when (direction) {
            R.id.btn_less_heatPower -> binding!!.actionButtons.valueInput.getValue() - 5
            R.id.btn_plus_heatPower -> binding!!.actionButtons.valueInput.getValue() + 5
            else -> 0
        }

        if (currentTab === tabPosition.CRACK1_POSITION) {

            val maxPower = maxHeatPower
            // First crack clamps to [0, maxHeatPower] and the slider takes the raw value; on a
            // non-R2 device 83 plus 5 gives 88, cut to 85.
            value = when {
                value > maxPower -> maxPower
                value < 0 -> 0
                else -> value
            }

            binding!!.actionButtons.powerSeekBar.setProgress(value)
            binding!!.actionButtons.valueInput.setText(String.format("%d", value))

            applyHeatPower(value)

        } else if (currentTab === tabPosition.CRACK2_POSITION) {

            // Second crack bounds heat power by maxFanSpeed through clampFanSpeed, which may raise
            // crack2 fan speed first; on R2, 62 plus 5 gives 67, cut to 65, and the fan is raised
            // to 100 if it is lower.
            val value_ = clampFanSpeed(value)
            binding!!.actionButtons.powerSeekBar.setProgress(value_)
            binding!!.actionButtons.valueInput.setText(String.format("%d", value_))

            applyHeatPower(value_)
        }
    }

    /**
     * Steps drum speed by 5 within control_crack_min and control_crack_max on either crack tab,
     * the slider taking the raw value; an unmatched id starts from 0 and ends at the minimum. On
     * the preheat tab the views change but applyDrumSpeed stores nothing.
     */
    fun stepDrumSpeed(direction: Int) {

        if (!isAdded) return

        var value = when (direction) {
            R.id.btn_less_drum -> binding!!.infoPanel.drumValue.getValue() - 5
            R.id.btn_plus_drum -> binding!!.infoPanel.drumValue.getValue() + 5
            else -> 0
        }

        val maxSpeed = resources.getInteger(R.integer.control_crack_max)
        val minSpeed = resources.getInteger(R.integer.control_crack_min)

        value = when {
            value > maxSpeed -> maxSpeed
            value < minSpeed -> minSpeed
            else -> value
        }

        binding!!.infoPanel.drumSeekBar.setProgress(value)
        binding!!.infoPanel.drumValue.setText(String.format("%d", value))
        applyDrumSpeed(value)
    }

    // 应用滚筒速度到对应模式
    fun applyDrumSpeed(value: Int) {

        // The drum speed goes into the Heat of the active crack tab; on the preheat tab, or when
        // the fragment is not attached, it is dropped.
        if (!isAdded) return

        if (currentTab === tabPosition.CRACK1_POSITION) {
            crack1Heat!!.drumSpeed = value
        } else if (currentTab === tabPosition.CRACK2_POSITION) {
            crack2Heat!!.drumSpeed = value
        }
    }

    // 应用风速到对应模式
    fun applyFanSpeed(value: Int) {

        // Fan speed follows the same tab routing; clampFanSpeed depends on it reaching crack2Heat
        // while the second crack tab is active.
        if (!isAdded) return

        if (currentTab === tabPosition.CRACK1_POSITION) {
            crack1Heat!!.fanSpeed = value
        } else if (currentTab === tabPosition.CRACK2_POSITION) {
            crack2Heat!!.fanSpeed = value
        }
    }

    // 应用火力到对应模式
    fun applyHeatPower(value: Int) {

        // Heat power follows the same tab routing; clampHeatPower depends on it reaching
        // crack2Heat while the second crack tab is active.
        if (!isAdded) return

        if (currentTab === tabPosition.CRACK1_POSITION) {
            crack1Heat!!.heatPower = value

        } else if (currentTab === tabPosition.CRACK2_POSITION) {
            crack2Heat!!.heatPower = value
        }
    }

    // 应用时间到对应模式
    fun applyContinuousTime(value: Int) {

        // Continuous time follows the same tab routing, and the preheat tab stores no time.
        if (!isAdded) return

        if (currentTab === tabPosition.CRACK1_POSITION) {
            crack1Heat!!.continuousTime = value
        } else if (currentTab === tabPosition.CRACK2_POSITION) {
            crack2Heat!!.continuousTime = value
        }
    }
}
