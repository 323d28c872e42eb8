/*
 * Edits a roast profile's preheat temperature and two crack settings through five controls, each
 * made of a seek bar, a text field and a pair of plus/minus buttons, and stores the results in an
 * activity-scoped CreateProfileActivityViewModel. The selected tab picks the target: position 1
 * reads and writes crackConfig, position 2 writes crackConfig2, and the four setters ignore any
 * other position. Preheat temperature does not depend on the tab. Button presses reach
 * updateAddOrSubtract, which routes each view id to an adjust method; that method steps the
 * current value by 5, clamps it, and updates the model, the text field and the seek bar. The
 * limits come from the deviceModel observer and keep their initial values until it runs; on tab 2,
 * fan speed and heat power are kept at least minOffset apart.
 */
package com.norlabex.mars.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.click.ClickDispatcher
import app.databinding.SearchFilterBinding
import app.listeners.MultiClickListener
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.decorators.RepeatTouchListener
import com.norlabex.mars.decorators.RepeatTouchListener.AddOrSubtractListener
import com.norlabex.mars.viewmodel.CreateProfileActivityViewModel
import com.sandbox.smart.cn.R

class FragCreateProfileSettingData : Fragment(), AddOrSubtractListener {

    /**
     * Scoped to the activity, so the same instance and its LiveData are shared with anything else
     * that requests it from that activity. First access must come after the fragment is attached,
     * because requireActivity throws otherwise.
     */
    val viewModel by lazy {
        val application = requireActivity().application
        ViewModelProviders.of(
            requireActivity(),
            CreateProfileActivityViewModel.Factory(application)
        ).get(CreateProfileActivityViewModel::class.java)
    }

    /**
     * Built lazily because requireContext needs an attached fragment. It receives this fragment as
     * its AddOrSubtractListener, whose updateAddOrSubtract is overridden below.
     */
    val seekBarHelper: RepeatTouchListener by lazy {
        val app = requireContext().applicationContext as MarsApplication
        RepeatTouchListener(app.brIdMap, this)
    }

    /**
     * Non-null only between onCreateView and onDestroyView. Every method here dereferences it with
     * !!, so calling one while there is no view throws.
     */
    var binding: SearchFilterBinding? = null
    /**
     * Upper bound for heat power on tab 1, set by the deviceModel observer to 75 for R2 and 85
     * otherwise.
     */
    var preheatMax: Int = 0
    /**
     * Lowest fan speed on tab 1, and the value subtracted to get the fan seek bar progress on both
     * tabs in adjustFanSpeed.
     */
    var crackMaxLimit: Int = 100
    /**
     * Upper bound for heat power on tab 2, used by clampFanSpeed.
     */
    var crackTimeMax: Int = 0
    /**
     * Lowest fan speed on tab 2, used by clampHeatPower.
     */
    var heatMinLimit: Int = 100
    /**
     * Gap kept on tab 2 between the two values: heat power may not exceed fan speed minus this
     * value.
     */
    private var minOffset: Int = 0
    /**
     * Set once the first non-null preHeat value has been drawn, so later preHeat emissions do not
     * redraw the temperature control.
     */
    private var preheatLoaded: Boolean = false


    /**
     * Clamps a crack-2 fan speed and lowers the crack-2 heat power if it would exceed
     * the fan speed minus the model's offset. Returns the clamped fan speed.
     */
    fun clampHeatPower(value: Int): Int {
        var adjusted = value
        when {
            adjusted > 100 -> adjusted = 100
            adjusted < heatMinLimit -> adjusted = heatMinLimit
        }

        // Example for R2, where heatMinLimit and minOffset are both 35: an input of 105 is cut to
        // 100, so heatMax is 65 and a crack-2 heat power of 70 drops to 65. An input of 20 is
        // raised to 35, which gives heatMax 0.
        val heatMax = adjusted - minOffset

        // Compares only when crackConfig2 and its heatPower are non-null; a missing value leaves
        // heat power untouched. setHeatPower writes to the slot of the selected tab, and this
        // method is called only from the tab-2 branch.
        if (viewModel.crackConfig2.value?.heatPower?.takeIf { it.toInt() > heatMax } != null) {
            setHeatPower(heatMax)
            // The heat power seek bar has no offset, so its progress equals the value.
            binding!!.filterBar.seekBar.progress = heatMax
            binding!!.filterBar.valueInput.setText(String.format("%d", heatMax))
        }

        return adjusted
    }

    /**
     * Clamps a crack-2 heat power and raises the crack-2 fan speed if it would be below
     * the heat power plus the model's offset. Returns the clamped heat power.
     */
    fun clampFanSpeed(value: Int): Int {
        var adjusted = value
        when {
            adjusted > crackTimeMax -> adjusted = crackTimeMax
            adjusted < 0 -> adjusted = 0
        }

        // Example for a non-R2 model, where crackTimeMax is 75 and minOffset is 25: an input of 80
        // becomes 75, so fanMin is 100. A stored fan speed of 90 is then raised to 100 and shown
        // at seek progress 75.
        val fanMin = minOffset + adjusted

        // Skipped when crackConfig2 or its fanSpeed is null.
        if (viewModel.crackConfig2.value?.fanSpeed?.takeIf { it.toInt() < fanMin } != null) {
            setFanSpeed(fanMin)
            binding!!.sortBar.seekBar.progress = fanMin - minOffset
            binding!!.sortBar.valueInput.setText(String.format("%d", fanMin))
        }

        return adjusted
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }

    /**
     * Each pair of plus/minus buttons wired in onViewCreated shares one of these listener
     * instances.
     */
    private val clickListener = ClickDispatcher(this, 3)
    private val preheatClickListener = ClickActionListener(this, 1)
    private val drumClickListener = MultiClickListener(this, 1)
    private val fanClickListener = ViewClickHandler(this, 1)
    private val heatClickListener = DispatchClickListener(this, 1)

    fun adjustDrumSpeed(id: Int) {
        // The starting value comes from the crack setting of the selected tab. On any other tab,
        // or when the setting or its field is null, it starts at 0.
        var value = when (binding!!.progressBinding.tabLayout.selectedTabPosition) {
            1 -> viewModel.crackConfig.value?.drumSpeed?.toInt() ?: 0
            2 -> viewModel.crackConfig2.value?.drumSpeed?.toInt() ?: 0
            else -> 0
        }
        // Steps by 5. Any id other than the two drum buttons resets the value to 0 before
        // clamping.
        when (id) {
            R.id.btn_less_drum -> value -= 5
            R.id.btn_plus_drum -> value += 5
            else -> value = 0
        }
        // The bounds come from integer resources and do not depend on the device model. For
        // example, a step below control_crack_min lands back on control_crack_min.
        val min = resources.getInteger(R.integer.control_crack_min)
        val max = resources.getInteger(R.integer.control_crack_max)
        when {
            value < min -> value = min
            value > max -> value = max
        }
        // The drum seek bar progress equals the value, with no offset.
        setDrumSpeed(value)

        binding!!.searchBar.valueEdit.setText(String.format("%d", value))
        binding!!.searchBar.seekBar.progress = value
    }

    fun adjustFanSpeed(id: Int) {
        var speed = when (binding!!.progressBinding.tabLayout.selectedTabPosition) {
            1 -> viewModel.crackConfig.value?.fanSpeed?.toInt() ?: 0
            2 -> viewModel.crackConfig2.value?.fanSpeed?.toInt() ?: 0
            else -> 0
        }
        when (id) {
            R.id.btn_less_fan -> speed -= 5
            R.id.btn_plus_fan -> speed += 5
            else -> speed = 0
        }

        // Tab 1 clamps into crackMaxLimit..100. For R2, a result of 45 becomes 50 and the seek bar
        // shows progress 0.
        when (binding!!.progressBinding.tabLayout.selectedTabPosition) {
            1 -> {
                speed = if (speed < crackMaxLimit) {
                    crackMaxLimit
                } else if (speed > 100) {
                    100
                } else {
                    speed
                }
                // The seek bar starts at 0 for the lowest allowed fan speed
                binding!!.sortBar.seekBar.progress = speed - crackMaxLimit
            }
            2 -> {
                // On tab 2 the range is heatMinLimit..100, and clampHeatPower may also lower the
                // crack-2 heat power to keep the minOffset gap.
                speed = clampHeatPower(speed)
                binding!!.sortBar.seekBar.progress = speed - crackMaxLimit
            }
        }
        // On any other tab the unclamped value is only displayed, because setFanSpeed stores
        // nothing there.
        binding!!.sortBar.valueInput.setText(String.format("%d", speed))
        setFanSpeed(speed)
    }

    fun adjustHeatPower(id: Int) {
        // Uses the same starting-value rule as adjustDrumSpeed: the selected tab's setting, or 0.
        var power = when (binding!!.progressBinding.tabLayout.selectedTabPosition) {
            1 -> viewModel.crackConfig.value?.heatPower?.toInt() ?: 0
            2 -> viewModel.crackConfig2.value?.heatPower?.toInt() ?: 0
            else -> 0
        }
        when (id) {
            R.id.btn_less_heatPower -> power -= 5
            R.id.btn_plus_heatPower -> power += 5
            else -> power = 0
        }

        // Tab 1 clamps to 0..preheatMax. Tab 2 clamps to 0..crackTimeMax and may raise the crack-2
        // fan speed through clampFanSpeed.
        when (binding!!.progressBinding.tabLayout.selectedTabPosition) {
            1 -> {
                when {
                    power > preheatMax -> power = preheatMax
                    power < 0 -> power = 0
                }
            }
            2 -> {
                power = clampFanSpeed(power)
            }
        }
        setHeatPower(power)
        binding!!.filterBar.valueInput.setText(String.format("%d", power))
        binding!!.filterBar.seekBar.progress = power
    }

    fun adjustTemperature(id: Int){
        // Returns without any change when preHeat or its temperature is null; the tab is not
        // consulted.
        var value = viewModel.preHeat.value?.temperature?.toInt() ?: return
        when (id) {
            R.id.btn_less_temp -> {
                value -= 5
            }
            R.id.btn_plus_temp -> {
                value += 5
            }
            else -> {
                value = 0
            }
        }
        when {
            // Clamped to the preheat_min..preheat_max resources. The seek bar progress is offset
            // by preheat_min, matching the max set in onViewCreated.
            value > resources.getInteger(R.integer.preheat_max) -> {
                value = resources.getInteger(R.integer.preheat_max)
            }
            value < resources.getInteger(R.integer.preheat_min) -> {
                value = resources.getInteger(R.integer.preheat_min)
            }
        }
        // The held object is changed in place without setValue, so preHeat observers are not
        // notified.
        viewModel.preHeat.value?.temperature = value
        binding!!.statusBar.powerSeekBar.progress = value - resources.getInteger(R.integer.preheat_min)
        if (Common.isCelsius) {
            binding!!.statusBar.valueInput.setText(String.format("%1\$d", value))
        } else {
            // The stored value stays on the scale the seek bar uses; only the text is converted,
            // rounded to a whole number by %.0f.
            val fahrenheit = Common.toFahrenheit(value)
            binding!!.statusBar.valueInput.setText(String.format("%.0f", fahrenheit))
        }

    }

    fun adjustContinuousTime(id: Int){
        var value = when (binding!!.progressBinding.tabLayout.selectedTabPosition) {
            1 -> viewModel.crackConfig.value?.continuousTime?.toInt() ?: 0
            2 -> viewModel.crackConfig2.value?.continuousTime?.toInt() ?: 0
            else -> 0
        }
        when (id) {
            R.id.btn_less_seconds -> value -= 5
            R.id.btn_plus_seconds -> value += 5
            else -> value = 0
        }
        // The lower bound is shared by both tabs, while the upper bound depends on the tab. On any
        // other tab only the lower bound applies.
        val min =
            resources.getInteger(R.integer.control_time_min)
        val crack1Max =
            resources.getInteger(R.integer.control_crack1_time_max)
        val crack2Max =
            resources.getInteger(R.integer.control_crack2_time_max)
        when {
            value < min -> {
                value = min
            }
            binding!!.progressBinding.tabLayout.selectedTabPosition == 1 && value > crack1Max -> {
                value = crack1Max
            }
            binding!!.progressBinding.tabLayout.selectedTabPosition == 2 && value > crack2Max -> {
                value = crack2Max
            }
        }
        setContinuousTime(value)

        binding!!.footerBar.tempInput.setText(
            String.format(
                "%d",
                value
            )
        )
        // Progress is offset by control_time_min, so a value equal to that minimum shows progress
        // 0.
        binding!!.footerBar.tempSeekBar.progress = value - min
    }

    /**
     * These four setters change the Heat held by crackConfig or crackConfig2 in place, so
     * observers of those LiveData are not notified. On position 0, or when the held value is null,
     * nothing is stored.
     */
    fun setDrumSpeed(newValue: Int) {
        when (binding!!.progressBinding.tabLayout.selectedTabPosition) {
            1 -> viewModel.crackConfig.value?.drumSpeed = newValue
            2 -> viewModel.crackConfig2.value?.drumSpeed = newValue
        }
    }

    fun setFanSpeed(newValue: Int) {
        when (binding!!.progressBinding.tabLayout.selectedTabPosition) {
            1 -> viewModel.crackConfig.value?.fanSpeed = newValue
            2 -> viewModel.crackConfig2.value?.fanSpeed = newValue
        }
    }

    fun setHeatPower(newValue: Int) {
        when (binding!!.progressBinding.tabLayout.selectedTabPosition) {
            1 -> viewModel.crackConfig.value?.heatPower = newValue
            2 -> viewModel.crackConfig2.value?.heatPower = newValue
        }
    }

    fun setContinuousTime(newValue: Int) {
        when (binding!!.progressBinding.tabLayout.selectedTabPosition) {
            1 -> viewModel.crackConfig.value?.continuousTime = newValue
            2 -> viewModel.crackConfig2.value?.continuousTime = newValue
        }
    }

    /** Shows the values of a crack setting in the time, heat, fan and drum controls. */
    fun updateCrackDisplay(fanSpeedOffset: Int, heat: Heat) {
        // Each control is updated only when its field is non-null. The fan seek bar subtracts the
        // caller's fanSpeedOffset and the time bar subtracts control_time_min, while heat power
        // and drum speed use their raw values.
        heat.continuousTime?.toInt()?.let { time ->
            binding!!.footerBar.tempInput.setText(String.format("%1\$d", time))
            binding!!.footerBar.tempSeekBar.progress = time - resources.getInteger(R.integer.control_time_min)
        }
        heat.heatPower?.toInt()?.let { power ->
            binding!!.filterBar.valueInput.setText(String.format("%1\$d", power))
            binding!!.filterBar.seekBar.progress = power
        }
        heat.fanSpeed?.toInt()?.let { speed ->
            binding!!.sortBar.valueInput.setText(String.format("%1\$d", speed))
            binding!!.sortBar.seekBar.progress = speed - fanSpeedOffset
        }
        heat.drumSpeed?.toInt()?.let { speed ->
            binding!!.searchBar.valueEdit.setText(String.format("%1\$d", speed))
            binding!!.searchBar.seekBar.progress = speed
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.frag_create_profile_setting_data, container, false)
        binding = SearchFilterBinding.bind(view)
        // Copies the loaded profile's preheat and two crack settings into their own LiveData.
        // postValue delivers them on the main thread later, and null parts leave the current
        // values in place.
        viewModel.localProfile.observe(viewLifecycleOwner){ value ->
            value?.data?.preHeat?.let { viewModel.preHeat.postValue(it) }
            value?.data?.crackConfig?.let { viewModel.crackConfig.postValue(it) }
            value?.data?.crackConfig2?.let { viewModel.crackConfig2.postValue(it) }
        }
        viewModel.preHeat.observe(viewLifecycleOwner){
            // Only the first non-null value redraws the temperature control.
            it?.takeUnless { preheatLoaded }?.also { updateTemperatureDisplay() ; preheatLoaded = true;}
        }

        // Sets every limit the adjust and clamp methods use; any model other than R2 gets the
        // second set.
        viewModel.deviceModel.observe(viewLifecycleOwner){
            it?.also{
                when (it) {
                    DeviceModel.R2 -> {
                        preheatMax = 75
                        crackMaxLimit = 50
                        crackTimeMax = 65
                        heatMinLimit = 35
                        minOffset = 35
                    }
                    else -> {
                        preheatMax = 85
                        crackMaxLimit = 15
                        crackTimeMax = 75
                        heatMinLimit = 25
                        minOffset = 25
                    }
                }
            }
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding, because the fragment can outlive its view.
        binding = null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seek bar maxima are the width of each range because progress is stored as the value
        // minus the range minimum. The time bar always uses the crack-1 maximum.
        binding!!.statusBar.powerSeekBar.max = resources.getInteger(R.integer.preheat_max) - resources.getInteger(R.integer.preheat_min)
        binding!!.footerBar.tempSeekBar.max = resources.getInteger(R.integer.control_crack1_time_max) - resources.getInteger(R.integer.control_time_min)
        var adapter: CreateProfileSettingTabListener
        binding!!.progressBinding.tabLayout.apply {
            adapter = CreateProfileSettingTabListener(this@FragCreateProfileSettingData)
            addOnTabSelectedListener(adapter)
        }
        // Each control gets its own seek and text listeners, and seekBarHelper is attached to both
        // of its buttons in addition to the click listener.
        binding!!.statusBar.powerSeekBar.setOnSeekBarChangeListener(TemperatureSeekListener(this))
        binding!!.statusBar.minusButton.setOnClickListener(clickListener)
        binding!!.statusBar.plusButton.setOnClickListener(clickListener)
        seekBarHelper.attachTo(binding!!.statusBar.minusButton)
        seekBarHelper.attachTo(binding!!.statusBar.plusButton)
        binding!!.footerBar.tempSeekBar.setOnSeekBarChangeListener(TimeSeekListener(this))
        binding!!.footerBar.tempInput.setCallback(TimeValueListener(this))
        binding!!.footerBar.minusButton.setOnClickListener(preheatClickListener)
        binding!!.footerBar.plusButton.setOnClickListener(preheatClickListener)
        seekBarHelper.attachTo(binding!!.footerBar.minusButton)
        seekBarHelper.attachTo(binding!!.footerBar.plusButton)
        binding!!.filterBar.seekBar.setOnSeekBarChangeListener(CreateProfileSeekListener(this))
        binding!!.filterBar.valueInput.setCallback(ProfileSettingValueListener(this))
        binding!!.filterBar.minusButton.setOnClickListener(drumClickListener)
        binding!!.filterBar.plusButton.setOnClickListener(drumClickListener)
        seekBarHelper.attachTo(binding!!.filterBar.minusButton)
        seekBarHelper.attachTo(binding!!.filterBar.plusButton)
        binding!!.sortBar.seekBar.setOnSeekBarChangeListener(ProfileSettingSeekBarListener(this))
        binding!!.sortBar.valueInput.setCallback(ProfileSettingValueListener2(this))
        binding!!.sortBar.minusButton.setOnClickListener(fanClickListener)
        binding!!.sortBar.plusButton.setOnClickListener(fanClickListener)
        seekBarHelper.attachTo(binding!!.sortBar.minusButton)
        seekBarHelper.attachTo(binding!!.sortBar.plusButton)
        binding!!.searchBar.seekBar.setOnSeekBarChangeListener(ProfileSettingSeekListener(this))
        binding!!.searchBar.valueEdit.setCallback(SettingDataValueListener(this))
        binding!!.searchBar.imageA.setOnClickListener(heatClickListener)
        binding!!.searchBar.imageB.setOnClickListener(heatClickListener)
        seekBarHelper.attachTo(binding!!.searchBar.imageA)
        seekBarHelper.attachTo(binding!!.searchBar.imageB)

        binding!!.progressBinding.tabLayout.getTabAt(DEFAULT_INDEX)
        // Draws the temperature now in case preHeat already held a value before this view existed.
        updateTemperatureDisplay()
    }

    fun updateTemperatureDisplay() {
        val value = viewModel.preHeat.value?.temperature?.toInt() ?: return
        binding!!.statusBar.powerSeekBar.progress =  value - resources.getInteger(R.integer.preheat_min)
        if (Common.isCelsius) {
            binding!!.statusBar.valueInput.setText(String.format("%d", value))
            binding!!.statusBar.unitText.setText(resources.getString(R.string.celsius_unit))
        } else {
            binding!!.statusBar.valueInput.setText(String.format("%d", Common.toFahrenheit(value).toInt()))
            binding!!.statusBar.unitText.setText(resources.getString(R.string.fahrenheit_unit))
        }
    }

    /**
     * This is the callback of the AddOrSubtractListener handed to seekBarHelper. It routes each
     * plus/minus id pair to its adjust method, and ignores ids not listed.
     */
    override fun updateAddOrSubtract(viewId: Int) {
        when (viewId) {
            R.id.btn_less_temp,
            R.id.btn_plus_temp -> {
                adjustTemperature(viewId)
            }
            R.id.btn_less_seconds,
            R.id.btn_plus_seconds -> {
                adjustContinuousTime(viewId)
            }
            R.id.btn_less_heatPower,
            R.id.btn_plus_heatPower -> {
                adjustHeatPower(viewId)
            }
            R.id.btn_less_fan,
            R.id.btn_plus_fan -> {
                adjustFanSpeed(viewId)
            }
            R.id.btn_less_drum, R.id.btn_plus_drum -> {
                adjustDrumSpeed(viewId)
            }
        }
    }


}
