/*
 * Drives an advanced filter screen for roast profiles: three dropdowns (device model, bean
 * process, bean region), a green-bean weight range picked in a dialog, and three roast-degree
 * checkboxes. onCreateView builds the binding and the fragment-scoped SearchProfileViewModel, and
 * onViewCreated then fills the adapters and the name-to-code maps and wires every listener and
 * observer, so it relies on both being set. Each user choice is pushed into the view model, which
 * decides whether the search button is enabled. When the view model's filterEnabledB emits true,
 * the fragment navigates to the profile list with FilterFunction.Advance.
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
import com.google.android.material.textview.MaterialTextView
import com.norlabex.mars.adapters.PromptSpinnerAdapter
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.fragments.dialog.RawBeanWeightSelectorMethod
import com.norlabex.mars.fragments.dialog.WeightSelectorDialog
import com.norlabex.mars.subactivity.OfficialActivity
import com.norlabex.mars.viewmodel.SearchProfileViewModel
import com.sandbox.smart.cn.R
import app.databinding.FilterDialogBinding
import app.click.ClickDispatcher
import session.SessionManager

/**
 * Acts as the single checked-change listener for all three roast-degree checkboxes, telling them
 * apart by view id in onCheckedChanged.
 */
class FragSearchAdvanceProfile : Fragment(), CompoundButton.OnCheckedChangeListener {
    /**
     * This is set in onCreateView and cleared in onDestroyView. The observers below dereference it
     * with !!, so they assume a live binding.
     */
    var binding: FilterDialogBinding? = null
    /**
     * Filled in onViewCreated by pairing entries of two resource arrays at the same index; if a
     * display name repeats, the later code overwrites the earlier one.
     */
    val regionNameToCode = HashMap<String, String>()
    val processNameToCode = HashMap<String, String>()
    /**
     * Reverse of regionNameToCode, filled in the same loop, so a repeated code keeps the last
     * display name paired with it.
     */
    private val regionCodeToName = HashMap<String, String>()
    private val processCodeToName = HashMap<String, String>()
    private lateinit var regionAdapter: ArrayAdapter<String>
    private lateinit var processAdapter: ArrayAdapter<String>
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var deviceModelAdapter: PromptSpinnerAdapter
    companion object {
        /**
         * Fixed for every instance and posted to the view model on each onViewCreated, so this
         * screen always searches as ProfileRole.Official.
         */
        private val profileRole: ProfileRole = ProfileRole.Official
        /**
         * Opens the weight dialog only once a device model is selected in the view model; with
         * none selected, a tap on the weight label does nothing. The dialog gets the current
         * model, and its callback posts the chosen min and max and asks the view model to
         * re-evaluate search enablement.
         */
        fun showRawBeanWeightDialog(fragSearchAdvance: FragSearchAdvanceProfile) {
            val currentDeviceModel = fragSearchAdvance.viewModel.selectedDeviceModel
            if (currentDeviceModel != null) {
                // The fragment's simple class name serves as the dialog's fragment-manager tag.
                WeightSelectorDialog(
                    RawBeanWeightSelectorMethod.Official,
                    currentDeviceModel
                ) { min: Int, max: Int ->
                    fragSearchAdvance.viewModel.minWeight.postValue(min)
                    fragSearchAdvance.viewModel.maxWeight.postValue(max)
                    fragSearchAdvance.viewModel.updateBasicSearchEnabled()
                }.show(
                    fragSearchAdvance.requireActivity().supportFragmentManager,
                    FragSearchAdvanceProfile::class.java.simpleName
                )
            }
        }
    }

    /**
     * Created in onCreateView through ViewModelProviders.of(this, ...), so it is scoped to this
     * fragment and outlives view recreation while the fragment stays on the back stack.
     */
    lateinit var viewModel: SearchProfileViewModel

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be collected while the fragment
        // instance lives on without a view.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }
    /**
     * Wraps the text in HTML with a trailing asterisk in a second colour; the text is inserted
     * unescaped, so any markup characters in it are parsed as HTML.
     */
    private fun styleLabel(string: String): Spanned {
        return Html.fromHtml(
            "<font color = '#A59885'> $string</font> <font color = '#DF7777'> * </font>"
        )
    }
    override fun onViewCreated(mView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(mView, savedInstanceState)
        // Fails early when the fragment is not hosted by a NavHostFragment
        NavHostFragment.findNavController(this)
        // Throws ClassCastException if the host activity is not an OfficialActivity.
        val activity = requireActivity() as OfficialActivity
        with(activity) {
            setTitleText(getString(R.string.data_Filter))
        }

        with(binding!!) {
            labelA.text = styleLabel(getString(R.string.device_type))
            labelB.text = styleLabel(getString(R.string.green_bean_weight_with_upper))
            labelD.text = styleLabel(getString(R.string.roast_level))
        }
        // postValue delivers asynchronously on the main thread, so observers see the role after
        // this method returns.
        this.viewModel.profileRole.postValue(profileRole)
        val deviceModels = resources.getStringArray(R.array.device_models)
        deviceModelAdapter = PromptSpinnerAdapter(requireContext(), deviceModels)
        val regionOptions = resources.getStringArray(R.array.coffee_region_search)
        this.regionAdapter =
            ArrayAdapter<String>(requireContext(), R.layout.item_spinner, regionOptions)
        val processOptions = resources.getStringArray(R.array.coffee_process_search)
        this.processAdapter =
            ArrayAdapter<String>(requireContext(), R.layout.item_spinner, processOptions)

        // spinnerA is sp_device_model_value, spinnerB is the process dropdown and spinnerC the
        // region dropdown, matching the ids looked up in onCreateView.
        with(binding!!.spinnerA) {
            adapter = deviceModelAdapter
        }
        with(binding!!.spinnerC) {
            adapter = this@FragSearchAdvanceProfile.regionAdapter
        }
        with(binding!!.spinnerB) {
            adapter = this@FragSearchAdvanceProfile.processAdapter
        }

        // The region dropdown shows coffee_region_search, but these maps are keyed by
        // coffee_raw_bean_region, so a dropdown entry has a code only if the same text appears in
        // this array.
        val regionDisplay = requireContext().resources.getStringArray(R.array.coffee_raw_bean_region)
            .toList()
        val regionCodes = requireContext().resources.getStringArray(R.array.RegionCode).toList()
        // If the two arrays differ in length, no pairs are added and both region maps stay empty
        // without any error; for example, 10 names against 9 codes leaves them empty.
        if (regionDisplay.size == regionCodes.size) {
            for (i in regionDisplay.indices) {
                regionNameToCode[regionDisplay[i]] = regionCodes[i]
                regionCodeToName[regionCodes[i]] = regionDisplay[i]
            }
        }
        val processDisplay = requireContext().resources.getStringArray(R.array.coffee_raw_bean_process)
        val processCodes = requireContext().resources.getStringArray(R.array.bean_process_code)
        // The same length guard applies to the process arrays; a mismatch leaves both process maps
        // empty.
        if (processDisplay.size == processCodes.size) {
            for (i in processDisplay.indices) {
                processNameToCode[processDisplay[i]] = processCodes[i]
                processCodeToName[processCodes[i]] = processDisplay[i]
            }
        }

        // The weight label mirrors the view model's formatted range, so the dialog callback
        // updates this text only indirectly.
        viewModel.weightLabel.observe(viewLifecycleOwner) {
            binding!!.labelC.text = it
        }
        with(binding!!) {
            spinnerA.onItemSelectedListener =
                SearchModelSelectListener(this@FragSearchAdvanceProfile)
            labelC.setOnClickListener {
                showRawBeanWeightDialog(this@FragSearchAdvanceProfile)
            }
        }
        binding!!.spinnerC.onItemSelectedListener =
            SearchRegionSelectListener(this@FragSearchAdvanceProfile)
        binding!!.spinnerB.onItemSelectedListener =
            ProcessSelectListener(this@FragSearchAdvanceProfile)
        // All three checkboxes route to onCheckedChanged below.
        binding!!.checkA.setOnCheckedChangeListener(this)
        binding!!.checkB.setOnCheckedChangeListener(this)
        binding!!.checkC.setOnCheckedChangeListener(this)
        // The integer arguments are passed unchanged to the listener objects, whose handling is
        // not part of this class.
        binding!!.btnReset.setOnClickListener(
            ClickDispatcher(this@FragSearchAdvanceProfile, 6)
        )
        binding!!.btnOk.setOnClickListener(
            ClickActionListener(this@FragSearchAdvanceProfile, 4)
        )
        // The search button's enabled state is driven only by basicSearchEnabled.
        this.viewModel.basicSearchEnabled.observe(viewLifecycleOwner) {
            binding!!.btnOk.isEnabled = it
        }
        // Observed with the view lifecycle owner, so the observer is removed when the view is
        // destroyed.
        SessionManager.getInstance()
            .liveEvent.safeObserve(viewLifecycleOwner, TaggedObserver(this, 3))
        // Only a true value triggers navigation; false is ignored.
        this.viewModel.filterEnabledB.observe(viewLifecycleOwner) {
            if (it) {
                NavHostFragment.findNavController(this)
                    .navigate(SearchAdvanceToProfilesListDirections(FilterFunction.Advance))
            }
        }
    }
    /**
     * Builds the binding by hand, looking up each required child in a fixed order and stopping at
     * the first one that is absent. Some views (both guidelines, the process and region key labels
     * and the margin view) are only checked for presence and not stored. On success it also
     * creates the view model, which is why onViewCreated can use it directly.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.frag_search_advance, container, false)
        // Always holds the id of the most recent lookup, so after any failed check it names
        // exactly the view that was missing.
        var viewIdResId = R.id.btn_clear
        val btnReset = ViewBindings.findChildViewById<Button>(view, viewIdResId)
        if (btnReset != null) {
            viewIdResId = R.id.btn_search
            val btnOk = ViewBindings.findChildViewById<Button>(view, viewIdResId)
            if (btnOk != null) {
                viewIdResId = R.id.cb_dark_profile
                val checkA = ViewBindings.findChildViewById<CheckBox>(view, viewIdResId)
                if (checkA != null) {
                    viewIdResId = R.id.cb_light_roast
                    val checkB = ViewBindings.findChildViewById<CheckBox>(view, viewIdResId)
                    if (checkB != null) {
                        viewIdResId = R.id.cb_medium_profile
                        val checkC = ViewBindings.findChildViewById<CheckBox>(view, viewIdResId)
                        if (checkC != null) {
                            viewIdResId = R.id.group_device
                            val groupA = ViewBindings.findChildViewById<Group>(view, viewIdResId)
                            if (groupA != null) {
                                viewIdResId = R.id.guideline_end
                                if (ViewBindings.findChildViewById<Guideline>(view, viewIdResId) != null) {
                                    viewIdResId = R.id.guideline_start
                                    if (ViewBindings.findChildViewById<Guideline>(view, viewIdResId) != null) {
                                        viewIdResId = R.id.sp_device_model_value
                                        val spinnerA =
                                            ViewBindings.findChildViewById<Spinner>(view, viewIdResId)
                                        if (spinnerA != null) {
                                            viewIdResId = R.id.sp_roast_bean_process_value
                                            val spinnerB =
                                                ViewBindings.findChildViewById<Spinner>(view, viewIdResId)
                                            if (spinnerB != null) {
                                                viewIdResId = R.id.sp_roast_bean_region_value
                                                val spinnerC =
                                                    ViewBindings.findChildViewById<Spinner>(view, viewIdResId)
                                                if (spinnerC != null) {
                                                    viewIdResId = R.id.tv_device_model_key
                                                    val labelA = ViewBindings.findChildViewById<MaterialTextView>(view, viewIdResId)
                                                    if (labelA != null) {
                                                        viewIdResId = R.id.tv_roast_bean_process_key
                                                        if (ViewBindings.findChildViewById<TextView>(view, viewIdResId) != null) {
                                                            viewIdResId = R.id.tv_roast_bean_region_key
                                                            if (ViewBindings.findChildViewById<TextView>(view, viewIdResId) != null) {
                                                                viewIdResId = R.id.tv_roast_bean_weight_key
                                                                val labelB = ViewBindings.findChildViewById<TextView>(view, viewIdResId)
                                                                if (labelB != null) {
                                                                    viewIdResId = R.id.tv_roast_bean_weight_value
                                                                    val labelC = ViewBindings.findChildViewById<TextView>(view, viewIdResId)
                                                                    if (labelC != null) {
                                                                        viewIdResId = R.id.tv_roast_degree_key
                                                                        val labelD = ViewBindings.findChildViewById<TextView>(view, viewIdResId)
                                                                        if (labelD != null) {
                                                                            viewIdResId = R.id.view_margin_end_model
                                                                            if (ViewBindings.findChildViewById<View>(view, viewIdResId) != null) {
                                                                                // The inflated root must be a ConstraintLayout; any
                                                                                // other root type throws ClassCastException here.
                                                                                val constraintLayoutA = view as ConstraintLayout
                                                                                this.binding= FilterDialogBinding(constraintLayoutA, btnReset, btnOk, checkA, checkB, checkC, groupA, spinnerA, spinnerB, spinnerC, labelA, labelB, labelC, labelD)
                                                                                this.viewModel = ViewModelProviders.of(this, SearchProfileViewModel.Factory(requireActivity().application)).get(SearchProfileViewModel::class.java)
                                                                                return binding!!.rootLayout
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if tv_roast_degree_key is absent, viewIdResId still holds that id and the
        // message ends with its full resource name, such as the package, then
        // ":id/tv_roast_degree_key".
        val missingId = view.resources.getResourceName(viewIdResId)
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    /**
     * Checking a box adds its degree and unchecking removes it: cb_dark_profile (checkA) maps to
     * Dark, cb_light_roast (checkB) to Light and cb_medium_profile (checkC) to Medium. A null
     * button or an unknown id changes no degree.
     */
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        val buttonId = button?.id
        if (isChecked) {
            when (buttonId) {
                R.id.cb_light_roast -> viewModel.addDegree(RoastDegree.Light)
                R.id.cb_medium_profile -> viewModel.addDegree(RoastDegree.Medium)
                R.id.cb_dark_profile -> viewModel.addDegree(RoastDegree.Dark)
            }
        } else {
            when (buttonId) {
                R.id.cb_light_roast -> viewModel.removeDegree(RoastDegree.Light)
                R.id.cb_medium_profile -> viewModel.removeDegree(RoastDegree.Medium)
                R.id.cb_dark_profile -> viewModel.removeDegree(RoastDegree.Dark)
            }
        }

        // Runs after every change, including ones that matched no degree, so the search button
        // state always reflects the current selection.
        viewModel.updateBasicSearchEnabled()
    }


}
