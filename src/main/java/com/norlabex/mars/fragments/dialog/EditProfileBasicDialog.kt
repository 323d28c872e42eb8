/*
 * A dialog fragment that edits a coffee profile's name, bean region and country, process, voltage,
 * green bean weight and roast degree, and hands the profile to a save listener on confirm.
 * onCreateView builds the view binding by hand. onViewCreated then creates the spinner adapters
 * and the label-to-value maps and attaches the listeners. onResume uses those adapters and maps to
 * select the profile's current values, so it depends on onViewCreated having run first. The
 * selection listeners write changes straight into the same profile object the caller passed in.
 */
package com.norlabex.mars.fragments.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.gson.Gson
import com.norlabex.mars.beans.CoffeeProfile
import com.norlabex.mars.beans.cofeebean.Country
import com.norlabex.mars.beans.cofeebean.Process
import com.norlabex.mars.beans.cofeebean.Region
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.decorators.SpinnerBeanProcess
import com.norlabex.mars.decorators.SpinnerBeanRegion
import com.norlabex.mars.fragments.FragRoast.RoastFragmentListener
import com.sandbox.smart.cn.R
import app.databinding.DialogHeaderBinding
import app.databinding.EditProfileBasicSettingBinding
import app.databinding.EditRowBinding
import app.databinding.SpinnerTitleBinding
import java.util.HashMap
import java.util.LinkedHashMap

class EditProfileBasicDialog(
    val saveAsNew: Boolean,
    val profile: CoffeeProfile,
    listener: RoastFragmentListener
) : BaseBindingDialogFragment<Unit>(), View.OnClickListener {
    /**
     * The no-argument form exists so the framework can re-create the fragment. It supplies an
     * empty profile and a listener that does nothing, and onCreate dismisses such a re-created
     * copy.
     */
    constructor() : this(false, CoffeeProfile(), object : RoastFragmentListener {
        override fun onProfileSaved(isNew: Boolean, coffeeProfile: CoffeeProfile?) {}
    })

    /**
     * The constructor takes a RoastFragmentListener but stores it as a ProfileSaveListener, so
     * RoastFragmentListener must be a subtype of ProfileSaveListener.
     */
    val listener: ProfileSaveListener = listener

    /**
     * Maps a roast-degree label from edit_degree to the value at the same index in degree_value;
     * degreeValues holds the reverse mapping. Both are filled in onViewCreated, and if a key
     * repeats, the later entry wins.
     */
    val degreeLabels = HashMap<String, String>()
    val degreeValues = HashMap<String, String>()
    /**
     * Maps a weight label to its gram value, and rawBeanWeightLabels maps grams back to the label.
     * LinkedHashMap keeps the order of the resource arrays.
     */
    val rawBeanWeightValues = LinkedHashMap<String, Int>()
    val rawBeanWeightLabels = LinkedHashMap<Int, String>()

    /**
     * These adapters are assigned in onViewCreated and read in onResume; reading one before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mDeviceVoltageAdapter: ArrayAdapter<String>
    lateinit var profileDegreeAdapter: ArrayAdapter<String>
    lateinit var r1CoffeeRawBeanWeightAdapter: ArrayAdapter<String>
    lateinit var r2CoffeeRawBeanWeightAdapter: ArrayAdapter<String>
    /**
     * Set in onCreateView and cleared in onDestroy. onClick, onResume and onViewCreated all
     * dereference it with !!, so none of them may run outside that window.
     */
    var binding: EditProfileBasicSettingBinding? = null

    /**
     * On confirm, the trimmed text of the name field becomes the profile name and the listener
     * receives the profile. The dialog closes itself only when editing; in save-as-new mode it
     * stays open.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm_control_setting -> {
                val views = binding!!
                val name = views.profileName.inputField.text.toString().trim()
                profile.profileName = name
                listener.onProfileSaved(saveAsNew, profile)
                Gson().toJson(profile)
                if (!saveAsNew) {
                    dismiss()
                }
            }

            // Cancel uses dismissAllowingStateLoss, so closing does not throw after the fragment's
            // state has been saved.
            R.id.btn_cancle -> dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy the system re-created has lost its caller, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Looks up each required child in order and updates id before each lookup. When a lookup
     * returns null, control falls through to the final throw, which names the first missing view.
     * The name row is handled differently: its nested EditText is checked at once and reported
     * under its own id.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_edit_profile_basic_setting, container, false)
        // id of the view currently being looked up, reported if it is missing
        var id = R.id.confirm_control_setting
        val button = ViewBindings.findChildViewById<Button>(view, R.id.confirm_control_setting)
        if (button != null) {
            id = R.id.ly_bean_process
            val process = ViewBindings.findChildViewById<SpinnerBeanProcess>(view, R.id.ly_bean_process)
            if (process != null) {
                id = R.id.ly_coffee_degree
                val degreeView = ViewBindings.findChildViewById<View>(view, R.id.ly_coffee_degree)
                if (degreeView != null) {
                    val degree = SpinnerTitleBinding.bind(degreeView)
                    id = R.id.ly_header_edit_profile_basic
                    val headerView = ViewBindings.findChildViewById<View>(view, R.id.ly_header_edit_profile_basic)
                    if (headerView != null) {
                        val header = DialogHeaderBinding.bind(headerView)
                        id = R.id.ly_raw_bean_weight
                        val rawBeanWeightView = ViewBindings.findChildViewById<View>(view, R.id.ly_raw_bean_weight)
                        if (rawBeanWeightView != null) {
                            val rawBeanWeight = SpinnerTitleBinding.bind(rawBeanWeightView)
                            id = R.id.ly_voltage
                            val voltageView = ViewBindings.findChildViewById<View>(view, R.id.ly_voltage)
                            if (voltageView != null) {
                                val voltage = SpinnerTitleBinding.bind(voltageView)
                                id = R.id.panel_profile_name
                                val profileNameView = ViewBindings.findChildViewById<View>(view, R.id.panel_profile_name)
                                if (profileNameView != null) {
                                    val inputField = ViewBindings.findChildViewById<EditText>(
                                        profileNameView,
                                        R.id.ed_profile_name
                                    )
                                    if (inputField == null) {
                                        val resourceName =
                                            profileNameView.resources.getResourceName(R.id.ed_profile_name)
                                        throw NullPointerException("Missing required view with ID: " + resourceName)
                                    }
                                    // The name row must be a LinearLayout, otherwise this cast
                                    // throws ClassCastException. The same applies to the root view
                                    // and ConstraintLayout below.
                                    val profileName = EditRowBinding(profileNameView as LinearLayout, inputField)
                                    id = R.id.sp_region
                                    val region = ViewBindings.findChildViewById<SpinnerBeanRegion>(view, R.id.sp_region)
                                    if (region != null) {
                                        val newBinding = EditProfileBasicSettingBinding(
                                            view as ConstraintLayout,
                                            button,
                                            process,
                                            degree,
                                            header,
                                            rawBeanWeight,
                                            voltage,
                                            profileName,
                                            region
                                        )
                                        binding = newBinding
                                        return newBinding.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null; id still holds the id of that
        // lookup.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Releases the binding so the destroyed fragment no longer holds its views.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val views = binding!!
        // Save-as-new starts with an empty name, and confirm stays disabled until a name is typed.
        // Editing prefills the current name.
        if (saveAsNew) {
            views.button.isEnabled = views.profileName.inputField.text.isNotEmpty()
        } else {
            views.profileName.inputField.setText(profile.profileName)
        }
        // Fallbacks for missing data: with no region, the spinner shows Region.GA and Country.GA;
        // with a region but no country, it keeps the region and uses Country.GA.
        val region = profile.coffeeRawBean.region
        if (region != null) {
            val country = profile.coffeeRawBean.country
            if (country != null) {
                views.region.setBeanRegion(region, country)
            } else {
                views.region.setBeanRegion(region, Country.GA)
            }
        } else {
            views.region.setBeanRegion(Region.GA, Country.GA)
        }
        // With no process, the spinner falls back to Process.GA.
        val process = profile.coffeeRawBean.process
        if (process != null) {
            views.process.setProcess(process)
        } else {
            views.process.setProcess(Process.GA)
        }
        // The voltage entry is found by matching its value string against the device_voltage_list
        // items.
        views.voltage.spinner.setSelection(mDeviceVoltageAdapter.getPosition(profile.deviceVoltage.value))
        // The adapter chosen here must match the one set in onViewCreated. The label comes from
        // rawBeanWeightLabels, which is built from create_profile_raw_bean_weight_with_g, while
        // the spinners list the R1 or R2 arrays. A position is therefore found only when those
        // label strings are identical. A weight with no map entry gives null, and no item matches
        // it.
        if (profile.deviceModel == DeviceModel.R2) {
            views.rawBeanWeight.spinner.setSelection(r2CoffeeRawBeanWeightAdapter.getPosition(rawBeanWeightLabels[profile.rawBeanWeight]))
        } else {
            views.rawBeanWeight.spinner.setSelection(r1CoffeeRawBeanWeightAdapter.getPosition(rawBeanWeightLabels[profile.rawBeanWeight]))
        }
        // setRoastDegree turns the stored roastDegreeShell into a RoastDegree, and its enum name
        // is used as the key into degreeValues. So the degree_value entries must be spelled
        // exactly like the enum names for the label to be found.
        val roastDegree = profile.expectedResult.roastDegreeShell
        views.degree.spinner.setSelection(
            profileDegreeAdapter.getPosition(
                degreeValues[RoastDegree.setRoastDegree(
                    roastDegree
                ).name]
            )
        )
        // This runs on every resume; setting the listener again replaces the previous one, so it
        // is never attached twice.
        views.button.setOnClickListener(this)
        setWidthRatio(0.741)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gson = Gson()
        gson.toJson(profile)
        val views = binding!!
        // The same dialog serves both modes; only the title text differs here.
        if (saveAsNew) {
            views.header.title.text = requireContext().getString(R.string.save_new_profile)
        } else {
            views.header.title.text = requireContext().getString(R.string.edit_profie_information)
        }
        views.rawBeanWeight.titleView.text = getString(R.string.green_bean_weight)
        views.degree.titleView.text = getString(R.string.roast_degree)
        val context: Context = requireContext()
        mDeviceVoltageAdapter = ArrayAdapter(
            context,
            R.layout.item_spinner,
            resources.getStringArray(R.array.device_voltage_list)
        )
        profileDegreeAdapter = ArrayAdapter(
            context,
            R.layout.item_spinner,
            resources.getStringArray(R.array.edit_degree)
        )
        r1CoffeeRawBeanWeightAdapter = ArrayAdapter(
            context,
            R.layout.item_spinner,
            resources.getStringArray(R.array.add_save_r1_profile_raw_bean_weight_with_g)
        )
        r2CoffeeRawBeanWeightAdapter = ArrayAdapter(
            context,
            R.layout.item_spinner,
            resources.getStringArray(R.array.create_r2_profile_raw_bean_weight_with_g)
        )
        views.voltage.spinner.adapter = mDeviceVoltageAdapter
        views.degree.spinner.adapter = profileDegreeAdapter
        // The weight list depends on the device model: R2 profiles get the R2 list, and every
        // other model gets the R1 list.
        if (profile.deviceModel == DeviceModel.R2) {
            views.rawBeanWeight.spinner.adapter = r2CoffeeRawBeanWeightAdapter
        } else {
            views.rawBeanWeight.spinner.adapter = r1CoffeeRawBeanWeightAdapter
        }
        // Pairs label i with value i, looping over the label array's length. If degree_value is
        // shorter than edit_degree, this throws ArrayIndexOutOfBoundsException. For example, the
        // third label maps to the third value.
        val degrees = resources.getStringArray(R.array.degree_value)
        val degree_withString = resources.getStringArray(R.array.edit_degree)
        val length = degree_withString.size
        for (i in 0 until length) {
            degreeLabels.put(degree_withString[i], degrees[i])
            degreeValues.put(degrees[i], degree_withString[i])
        }
        // Same index pairing for weights: the count comes from the label array, and the int array
        // must be at least as long.
        val rawBeanWeights = resources.getIntArray(R.array.create_profile_raw_bean_weight)
        val rawBeanWeight_withStrings = resources.getStringArray(R.array.create_profile_raw_bean_weight_with_g)
        val weightCount = rawBeanWeight_withStrings.size
        for (i in 0 until weightCount) {
            rawBeanWeightValues.put(rawBeanWeight_withStrings[i], rawBeanWeights[i])
            rawBeanWeightLabels.put(rawBeanWeights[i], rawBeanWeight_withStrings[i])
        }
        views.header.closeButton.setOnClickListener { dismiss() }
        // Each listener keeps a reference to this dialog and writes the chosen value into profile
        // as soon as it changes, so confirm reads nothing back from the spinners.
        views.region.setCallback(RegionSelectionListener(this))
        views.process.setProcessChangeListener(ProcessSelectListener(this))
        views.voltage.spinner.onItemSelectedListener = DeviceVoltageSpinnerListener(this)
        views.profileName.inputField.addTextChangedListener(ProfileNameWatcher(this))
        views.degree.spinner.onItemSelectedListener = RoastDegreeSelectListener(this)
        views.rawBeanWeight.spinner.onItemSelectedListener = BeanWeightSelectListener(this)
    }

    companion object {
        /**
         * Taken from simpleName, which Kotlin types as nullable, hence String?.
         */
        @JvmField
        val TAG: String? = EditProfileBasicDialog::class.simpleName
    }

    /**
     * onClick calls this with saveAsNew as isNew and the edited profile, which is never null
     * there.
     */
    interface ProfileSaveListener {
        fun onProfileSaved(
            isNew: Boolean,
            coffeeProfile: CoffeeProfile?
        )
    }
}
