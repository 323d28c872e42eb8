/*
 * Builds the filter screen for contest roast profiles and feeds every choice into a
 * fragment-scoped SearchProfileViewModel. onCreateView inflates the layout, checks that each
 * required child view exists, wraps the views in a binding and gets the view model. onViewCreated
 * then fills the spinners, builds the name-to-code maps, wires listeners and LiveData observers,
 * and seeds a default date range from the contest years. Roast degrees arrive through the checkbox
 * callback, weights through a dialog and dates through a callback. When filterEnabledB turns true,
 * the screen navigates to the profile list with the contest filter. onCreateView must run first
 * because binding and viewModel are assigned there.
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
import app.databinding.OptionsBinding
import app.click.ClickDispatcher
import com.norlabex.mars.ChangeObserver
import com.norlabex.mars.adapters.PromptSpinnerAdapter
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.fragments.dialog.RawBeanWeightSelectorMethod
import com.norlabex.mars.fragments.dialog.WeightSelectorDialog
import com.norlabex.mars.subactivity.OfficialActivity
import com.norlabex.mars.viewmodel.SearchProfileViewModel
import com.sandbox.smart.cn.R
import session.SessionManager
import java.util.Calendar
import java.util.TimeZone

/**
 * The fragment is itself the checked-change listener, so all three roast checkboxes share one
 * handler.
 */
class FragSearchContestProfile : Fragment(),CompoundButton.OnCheckedChangeListener {

    companion object{
        /**
         * Shared by every instance and posted to the view model each time the view is created.
         */
        val profileRole:ProfileRole=ProfileRole.Official
    }
    /**
     * Non-null only between onCreateView and onDestroyView, and every binding!! access in this
     * class relies on that window.
     */
    var binding: OptionsBinding? = null
    lateinit var deviceModelAdapter: PromptSpinnerAdapter
    lateinit var regionAdapter: ArrayAdapter<String>
    lateinit var processAdapter: ArrayAdapter<String>
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SearchProfileViewModel
    /**
     * Wraps the text in one colour and appends a differently coloured asterisk to mark the field
     * as required.
     */
    private fun formatLabel(s: String): Spanned {
        return Html.fromHtml("<font color = '#A59885'> $s</font> <font color = '#DF7777'> * </font>")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding =null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding =null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the host activity is not an OfficialActivity.
        requireActivity().let { it as OfficialActivity}.setTitleText(getString(R.string.data_Filter))
        binding!!.labelB.text = formatLabel(getString(R.string.device_type))
        binding!!.labelC.text = formatLabel(getString(R.string.green_bean_weight_with_upper))
        binding!!.labelE.text = formatLabel(getString(R.string.roast_level))
        viewModel.profileRole.postValue(profileRole)
        deviceModelAdapter =PromptSpinnerAdapter(requireContext(),resources.getStringArray(R.array.device_models))
        regionAdapter = ArrayAdapter(requireContext(),R.layout.item_spinner,resources.getStringArray(R.array.coffee_region_search))
        processAdapter = ArrayAdapter(requireContext(),R.layout.item_spinner,resources.getStringArray(R.array.coffee_process_search))
        binding!!.spinnerA.adapter =deviceModelAdapter
        binding!!.spinnerC.adapter = regionAdapter
        binding!!.spinnerB.adapter = processAdapter
        // Display names and codes are paired by index, so name i maps to code i; if the two arrays
        // differ in length the map is left unfilled.
        val region1 = requireContext().resources.getStringArray(R.array.coffee_raw_bean_region)
            .toList()
        val region2 = requireContext().resources.getStringArray(R.array.RegionCode).toList()
        if (region1.size == region2.size) {
            for (i in region1.indices) regionCodes[region1[i]] = region2[i]
        }
        val region3 = requireContext().resources.getStringArray(R.array.coffee_raw_bean_process)
        val region4 = requireContext().resources.getStringArray(R.array.bean_process_code)
        if (region3.size == region4.size) {
            for (i in region3.indices) processCodes[region3[i]] = region4[i]
        }
        // Both calendars get the same zone before the set() calls below, so the boundary fields
        // are read in that zone.
        startCalendar.timeZone = TimeZone.getTimeZone("UTF-0")
        endCalendar.timeZone = TimeZone.getTimeZone("UTF-0")
        // While the view lifecycle is active, these labels mirror the view model's weight and date
        // text.
        viewModel.weightLabel.observe(viewLifecycleOwner,RouterObserver(17, { label -> binding!!.labelD.text = label as CharSequence? }))
        viewModel.dateLabel.observe(viewLifecycleOwner,FragmentIndexObserver(14, { label -> binding!!.labelA.text = label }))
        // Each listener receives this fragment so it can reach viewModel and binding.
        binding!!.spinnerA.onItemSelectedListener = DeviceModelSelectListener(this)
        binding!!.labelD.setOnClickListener(ClickDispatcher(this, 7))
        binding!!.labelA.setOnClickListener(ClickActionListener(this,5))
        binding!!.spinnerC.onItemSelectedListener = RegionSelectListener(this)
        binding!!.spinnerB.onItemSelectedListener = ContestProfileSpinnerListener(this)
        // The search button follows fullSearchEnabled, which is recomputed after a date or weight
        // pick.
        viewModel.fullSearchEnabled.observe(viewLifecycleOwner,
            FragmentIndexObserver<Boolean>(15){enabled->
                binding!!.btnB.isEnabled = enabled
            })
        binding!!.btnA.setOnClickListener(ViewClickHandler(this,4))
        binding!!.btnB.setOnClickListener(DispatchClickListener(this,4))
        // All three checkboxes route to onCheckedChanged below.
        binding!!.checkB.setOnCheckedChangeListener(this)
        binding!!.checkC.setOnCheckedChangeListener(this)
        binding!!.checkA.setOnCheckedChangeListener(this)
        SessionManager.getInstance().liveEvent.safeObserve(viewLifecycleOwner,ChangeObserver(this,3))
        // 为 true 时跳转到筛选结果页面
        viewModel.filterEnabledB.observe(viewLifecycleOwner,
            FragmentIndexObserver(
                15
            ) { it ->
                if (it) {
                    // Navigation is driven only by a true emission; false is ignored.
                    val navController = NavHostFragment.findNavController(this)
                    navController.navigate(ContestProfileToProfilesListDirections(
                        FilterFunction.Contest))
                }
            })
        // The range runs from 00:00:01 on 1 January of the first contest year to 23:59:59 on 31
        // December of the last, so for years 2019..2023 it spans the whole of 2019 through 2023;
        // first() and last() throw on an empty array.
        startCalendar.set(requireContext().resources.getIntArray(R.array.contest_years)
            .first(), Calendar.JANUARY, 1, 0, 0, 1)
        endCalendar.set(requireContext().resources.getIntArray(R.array.contest_years)
            .last(), Calendar.DECEMBER, 31, 23, 59, 59)
        // setValue applies at once on the main thread, so observers see the default range before
        // any user pick.
        viewModel.startDateLive.value = startCalendar.getTime()
        viewModel.endDateLive.value = endCalendar.getTime()
    }

    /**
     * Checking adds the matching degree and unchecking removes it; other ids or a null view fall
     * through both when blocks unchanged.
     */
    override fun onCheckedChanged(view: CompoundButton?, checked: Boolean) {
        if (checked){
            when(view?.id){
                R.id.cb_light_roast->viewModel.addDegree(RoastDegree.Light)
                R.id.cb_medium_profile->viewModel.addDegree(RoastDegree.Medium)
                R.id.cb_dark_profile->viewModel.addDegree(RoastDegree.Dark)
            }
        }else{
            when(view?.id){
                R.id.cb_light_roast->viewModel.removeDegree(RoastDegree.Light)
                R.id.cb_medium_profile->viewModel.removeDegree(RoastDegree.Medium)
                R.id.cb_dark_profile->viewModel.removeDegree(RoastDegree.Dark)
            }
        }
    }
    /**
     * Keyed by display name and filled in onViewCreated; putting the same name again overwrites
     * its code.
     */
    val regionCodes: HashMap<String, String> = HashMap<String, String>()
    val processCodes: HashMap<String, String> = HashMap<String, String>()
    /**
     * Holds the current time from construction until onViewCreated overwrites the fields.
     */
    val startCalendar: Calendar = Calendar.getInstance()
    val endCalendar: Calendar = Calendar.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.frag_search_contest, container, false)
        // 逐个查找必需的子视图，缺少时抛出异常
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val btnClear = findRequired<Button>(R.id.btn_clear)
        val btnSearch = findRequired<Button>(R.id.btn_search)
        val cbDark = findRequired<CheckBox>(R.id.cb_dark_profile)
        val cbLight = findRequired<CheckBox>(R.id.cb_light_roast)
        val cbMedium = findRequired<CheckBox>(R.id.cb_medium_profile)
        val groupDevice = findRequired<Group>(R.id.group_device)
        // Looked up only to prove the layout contains them; the results are not kept.
        findRequired<Guideline>(R.id.guideline_end)
        findRequired<Guideline>(R.id.guideline_start)
        val spDeviceModel = findRequired<Spinner>(R.id.sp_device_model_value)
        val spProcess = findRequired<Spinner>(R.id.sp_roast_bean_process_value)
        val spRegion = findRequired<Spinner>(R.id.sp_roast_bean_region_value)
        findRequired<TextView>(R.id.tv_contest_years_key)
        val tvContestYears = findRequired<TextView>(R.id.tv_contest_years_value)
        val tvDeviceModel = findRequired<TextView>(R.id.tv_device_model_key)
        findRequired<TextView>(R.id.tv_roast_bean_process_key)
        findRequired<TextView>(R.id.tv_roast_bean_region_key)
        val tvWeightKey = findRequired<TextView>(R.id.tv_roast_bean_weight_key)
        val tvWeightValue = findRequired<TextView>(R.id.tv_roast_bean_weight_value)
        val tvRoastDegree = findRequired<TextView>(R.id.tv_roast_degree_key)
        findRequired<View>(R.id.view_margin_end_device_model)
        // The arguments must follow the binding constructor's parameter order, since several share
        // the same type.
        binding = OptionsBinding(
            view as ConstraintLayout, btnClear, btnSearch, cbDark, cbLight, cbMedium, groupDevice,
            spDeviceModel, spProcess, spRegion, tvContestYears, tvDeviceModel, tvWeightKey,
            tvWeightValue, tvRoastDegree
        )
        // Scoped to this fragment, so the view model and its LiveData survive configuration
        // changes.
        viewModel =
            ViewModelProviders.of(this, SearchProfileViewModel.Factory(requireActivity().application))
                .get(SearchProfileViewModel::class.java)
        return binding!!.rootLayout
    }
    /**
     * Does nothing until a device model is selected, because the dialog needs it to offer weights.
     */
    fun showWeightDialog() {
        viewModel.selectedDeviceModel?.let {
            WeightSelectorDialog(
                RawBeanWeightSelectorMethod.Official,
                it
            ){min,max->
                viewModel.minWeight.postValue(min)
                viewModel.maxWeight.postValue(max)
                // Runs after both weights are posted so the search button reflects the new bounds.
                viewModel.updateFullSearchEnabled()
            } .show(
                requireActivity().supportFragmentManager,"FragSearchContestProfile") }
    }

}
