/*
 * Builds a roast-profile search filter from a device model spinner, a device voltage spinner, a
 * green-bean weight range picked in a bottom dialog and three roast-degree checkboxes, storing
 * every choice in a SearchProfileViewModel. onCreateView finds each required child view and fails
 * at once if one is absent, wraps them in ProfileFilterBinding and gets the view model.
 * onViewCreated then sets the labels, adapters, lookup tables and listeners. The search button's
 * enabled state follows the view model's deviceSearchEnabled, and once filterEnabledB emits true
 * the fragment navigates to the profile list with the Official filter function.
 */
package com.norlabex.mars.fragments

import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings

import app.databinding.ProfileFilterBinding
import app.click.ClickDispatcher
import session.SessionManager
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.adapters.PromptSpinnerAdapter
import com.norlabex.mars.fragments.dialog.RawBeanWeightSelectorMethod
import com.norlabex.mars.fragments.dialog.WeightSelectorDialog
import com.norlabex.mars.subactivity.OfficialActivity
import com.norlabex.mars.viewmodel.SearchProfileViewModel
import com.sandbox.smart.cn.R

class FragSearchOfficialProfile : Fragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * Set in onCreateView and cleared in onDestroy; every use goes through !!, so touching it
     * outside that window throws NullPointerException.
     */
    var binding: ProfileFilterBinding? = null
    /**
     * Assigned in onCreateView, so it is only usable from that point on.
     */
    lateinit var viewModel: SearchProfileViewModel

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    // 把標籤字串轉為 Spanned，尾端加上紅色的 " * "。
    fun formatLabel(label: String): android.text.Spanned {
        // The label is inserted as-is, so any HTML markup in the string is parsed rather than
        // shown literally.
        return Html.fromHtml(
            "<font color = '#A59885'> $label</font> <font color = '#DF7777'> * </font>"
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.frag_search_official, container, false)

        // 缺少必要的子 View 時，以其資源名稱拋出例外
        fun missingView(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup either returns the view or calls missingView, which throws with the resource
        // name, so a layout without one of these ids fails here instead of at first use.
        val firstButton = ViewBindings.findChildViewById<Button>(view, R.id.btn_clear)
                ?: missingView(R.id.btn_clear)
        val secondButton = ViewBindings.findChildViewById<Button>(view, R.id.btn_search)
                ?: missingView(R.id.btn_search)
        val checkBoxOne = ViewBindings.findChildViewById<CheckBox>(view, R.id.cb_dark_profile)
                ?: missingView(R.id.cb_dark_profile)
        val checkBoxTwo = ViewBindings.findChildViewById<CheckBox>(view, R.id.cb_light_roast)
                ?: missingView(R.id.cb_light_roast)
        val checkBoxThree = ViewBindings.findChildViewById<CheckBox>(view, R.id.cb_medium_profile)
                ?: missingView(R.id.cb_medium_profile)
        val groupDevice = ViewBindings.findChildViewById<Group>(view, R.id.group_device)
                ?: missingView(R.id.group_device)
        // Both guidelines are only checked for presence; the results are not kept or passed to the
        // binding.
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_end)
                ?: missingView(R.id.guideline_end)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_start)
                ?: missingView(R.id.guideline_start)
        val spinnerOne = ViewBindings.findChildViewById<Spinner>(view, R.id.sp_device_model_value)
                ?: missingView(R.id.sp_device_model_value)
        val spinnerTwo = ViewBindings.findChildViewById<Spinner>(view, R.id.sp_device_voltage_value)
                ?: missingView(R.id.sp_device_voltage_value)
        val labelOne = ViewBindings.findChildViewById<TextView>(view, R.id.tv_device_model_key)
                ?: missingView(R.id.tv_device_model_key)
        val labelTwo = ViewBindings.findChildViewById<TextView>(view, R.id.tv_roast_bean_weight_key)
                ?: missingView(R.id.tv_roast_bean_weight_key)
        val labelThree = ViewBindings.findChildViewById<TextView>(view, R.id.tv_roast_bean_weight_value)
                ?: missingView(R.id.tv_roast_bean_weight_value)
        val labelFour = ViewBindings.findChildViewById<TextView>(view, R.id.tv_roast_degree_key)
                ?: missingView(R.id.tv_roast_degree_key)
        val labelFive = ViewBindings.findChildViewById<TextView>(view, R.id.tvtital)
                ?: missingView(R.id.tvtital)

        // The root is cast to ConstraintLayout, so a layout with any other root type throws
        // ClassCastException. The arguments must follow the binding constructor's order; labelFive
        // is the view with id tvtital, which onViewCreated uses for the voltage label.
        binding = ProfileFilterBinding(
                view as ConstraintLayout, firstButton, secondButton, checkBoxOne,
                checkBoxTwo, checkBoxThree, groupDevice, spinnerOne, spinnerTwo,
                labelOne, labelTwo, labelThree, labelFour, labelFive
        )
        // The factory passes the application to the view model; the provider is scoped to this
        // fragment, so the same instance is returned on a later onCreateView while the fragment
        // lives.
        viewModel = ViewModelProviders.of(this, SearchProfileViewModel.Factory(requireActivity().application))[SearchProfileViewModel::class.java]
        return binding!!.rootLayout
    }

    /**
     * Runs after onCreateView, so binding and viewModel are already set when it dereferences them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as OfficialActivity).setTitleText(getString(R.string.data_Filter))

        // Each required field's key label gets the coloured text plus the trailing asterisk from
        // formatLabel.
        binding!!.labelOne.text = formatLabel(getString(R.string.device_type))
        binding!!.labelFive.text = formatLabel(getString(R.string.device_voltage))
        binding!!.labelTwo.text = formatLabel(getString(R.string.green_bean_weight_with_upper))
        binding!!.labelFour.text = formatLabel(getString(R.string.roast_level))


        // postValue delivers on the main thread later, so observers see the official role only
        // after this method returns.
        viewModel.profileRole.postValue(officialRole)

        deviceModelAdapter =
                PromptSpinnerAdapter(requireContext(), resources.getStringArray(R.array.device_models))

        deviceVoltageAdapter = PromptSpinnerAdapter(
                requireContext(),
                resources.getStringArray(R.array.device_voltage_list)
        )

        ArrayAdapter(
                requireContext(), R.layout.item_spinner,
                resources.getStringArray(R.array.coffee_region_search)
        )
        binding!!.spinnerOne.adapter = deviceModelAdapter
        binding!!.spinnerTwo.adapter = deviceVoltageAdapter

        // Names and codes are paired by index: the name at position i maps to the code at position
        // i, so the second voltage name maps to the second code.
        val voltageNames = resources.getStringArray(R.array.device_voltage_list)
        val voltageCodes = requireContext().resources.getStringArray(R.array.device_voltage_code)

        // If the two arrays differ in length, the table stays empty and nothing reports it.
        if (voltageNames.size == voltageCodes.size) {
            for (i in voltageNames.indices) {
                voltageToCode[voltageNames[i]] = voltageCodes[i]
            }
        }

        // 生豆產區 <-> 代碼 反查表
        val englishNames = requireContext().resources.getStringArray(R.array.coffee_raw_bean_region).toList()
        val regionCodes = requireContext().resources.getStringArray(R.array.RegionCode).toList()

        // Filled both ways by index; if a name or code repeats, the later index overwrites the
        // earlier entry.
        if (englishNames.size == regionCodes.size) {
            for (i in englishNames.indices) {
                regionNameToCode[englishNames[i]] = regionCodes[i]
                regionCodeToName[regionCodes[i]] = englishNames[i]
            }
        }



        // The weight value text simply mirrors whatever weightLabel holds for as long as the view
        // lives.
        viewModel.weightLabel.observe(viewLifecycleOwner) { binding!!.labelThree.text = it }

        //統一設定 Spinner 的監聽器
        binding!!.spinnerOne.onItemSelectedListener = ModelSelectListener(this)
        // Both listeners receive this fragment, through which they can reach the view model and
        // adapters.
        binding!!.spinnerTwo.onItemSelectedListener = VoltageSpinnerListener(this)

        // Tapping the weight value opens the range dialog, which only appears once a device model
        // is selected.
        binding!!.labelThree.setOnClickListener { showBottomDialog() }
        binding!!.secondButton.setOnClickListener(ClickDispatcher(this, 8))
        binding!!.firstButton.setOnClickListener(ClickActionListener(this, 7))
        binding!!.checkBoxTwo.setOnCheckedChangeListener(this)
        binding!!.checkBoxThree.setOnCheckedChangeListener(this)
        // All three checkboxes share this fragment as listener; onCheckedChanged tells them apart
        // by view id.
        binding!!.checkBoxOne.setOnCheckedChangeListener(this)

        // The search button is enabled or disabled only by this observer, never directly by the
        // click handlers here.
        viewModel.deviceSearchEnabled.observe(viewLifecycleOwner) { enabled ->
            binding!!.secondButton.isEnabled = enabled
        }


        SessionManager
                .getInstance()
                .hasNewUpdate
                .safeObserve(viewLifecycleOwner, TaggedObserver(this, 4))

        // Observed with the view lifecycle, so navigation fires only while the view exists and
        // only for a true value.
        viewModel.filterEnabledB.observe(viewLifecycleOwner) { enabled ->
            if (enabled) {
                val filterFunction = FilterFunction.Official
                NavHostFragment.findNavController(this).navigate(
                        OfficialSearchToProfilesListDirections(filterFunction)
                )
            }
        }

    }

    fun showBottomDialog() {
        // When no device model is selected, the let block is skipped and the tap does nothing.
        viewModel.selectedDeviceModel?.let {
            // The dialog gets the Official method and the selected model; on confirm its callback
            // stores the minimum and maximum and asks the view model to recompute whether search
            // is enabled.
            WeightSelectorDialog(RawBeanWeightSelectorMethod.Official, it) { min: Int, max: Int ->
                viewModel.minWeight.postValue(min)
                viewModel.maxWeight.postValue(max)
                viewModel.updateDeviceSearchEnabled()
            }.show(requireActivity().supportFragmentManager, "FragSearchOfficialProfile")
        }
    }

    /**------------------------------------Spinner------------------------------------*/
    lateinit var deviceModelAdapter: PromptSpinnerAdapter
    lateinit var deviceVoltageAdapter: PromptSpinnerAdapter
    /**
     * Keys are the displayed voltage strings, so a lookup must use the exact text from
     * device_voltage_list.
     */
    val voltageToCode = HashMap<String, String>()
    /**
     * Holds the region name to code direction; regionCodeToName holds the reverse of the same
     * pairs.
     */
    val regionNameToCode = HashMap<String, String>()
    val regionCodeToName = HashMap<String, String>()


    /**-------------------------------CheckBox-------------------------------*/
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Checking adds the matching roast degree and unchecking removes it; an id outside these
        // three changes nothing.
        if (isChecked) {
            when (buttonView?.id) {
                R.id.cb_light_roast -> viewModel.addDegree(RoastDegree.Light)
                R.id.cb_medium_profile -> viewModel.addDegree(RoastDegree.Medium)
                R.id.cb_dark_profile -> viewModel.addDegree(RoastDegree.Dark)
            }
        } else {
            when (buttonView?.id) {
                R.id.cb_light_roast -> viewModel.removeDegree(RoastDegree.Light)
                R.id.cb_medium_profile -> viewModel.removeDegree(RoastDegree.Medium)
                R.id.cb_dark_profile -> viewModel.removeDegree(RoastDegree.Dark)
            }
        }
        // Runs after every toggle, including unchecks, so removing the last degree can also
        // disable search.
        viewModel.updateDeviceSearchEnabled()
    }


    companion object {
        /**
         * The role posted to profileRole each time the view is created.
         */
        val officialRole = ProfileRole.Official
    }
}
