/*
 * Collects search filters for a user's roast history, hands them to SearchProfileViewModel, then
 * opens the history list when the view model signals it. Spinner listeners and the weight dialog
 * write each choice straight into view-model fields or LiveData. The search button asks the view
 * model to query, and a true value on filterEnabledA triggers navigation carrying filterCondition.
 * The clear button resets every filter through initAllData after the user confirms. The binding
 * exists only between onCreateView and onDestroyView, so the listeners, observers and
 * navController all rely on being reached inside that window.
 */
package com.norlabex.mars.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.fragments.dialog.RawBeanWeightSelectorMethod
import com.norlabex.mars.fragments.dialog.WeightSelectorDialog
import com.norlabex.mars.viewmodel.SearchProfileViewModel
import com.sandbox.smart.cn.R
import app.databinding.HistorySearchBinding

class FragSearchUserHistory : Fragment() {
    /**
     * Created on first access with a factory that receives the Application; the provider scopes it
     * to this fragment, so it outlives recreation of the fragment's view.
     */
    val viewModel: SearchProfileViewModel by lazy {
        ViewModelProviders.of(this, SearchProfileViewModel.Factory(requireActivity().application))
            .get(SearchProfileViewModel::class.java)
    }
    /**
     * Looked up from the root view, so the first access must come after onCreateView has set the
     * binding; here it is first touched inside the navigation observer.
     */
    private val navController by lazy { Navigation.findNavController(binding.root) }

    private var _binding: HistorySearchBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * outside the view's lifetime.
     */
    val binding get() = _binding!!
    private lateinit var deviceModelAdapter: ArrayAdapter<String>
    private lateinit var regionAdapter: ArrayAdapter<String>
    private lateinit var processAdapter: ArrayAdapter<String>
    private lateinit var timePeriodAdapter: ArrayAdapter<String>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ============ 绑定监听器 ==========================================================================================
        binding.spDeviceModel.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Spinner row 0 stands for no model, because getOrNull(-1) yields null and so
                // clears the device filter; row 2 maps to DeviceModel.values()[1].
                viewModel.selectedDeviceModel = DeviceModel.values().getOrNull(position - 1)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Falls back to the third enum constant, or to null if DeviceModel has fewer than
                // three.
                viewModel.selectedDeviceModel = DeviceModel.values().getOrNull(3 - 1)
            }
        }

        // Unlike the device spinner, the time period, region and process spinners store the raw
        // position with no offset, and fall back to defaultPosition 0 when nothing is selected.
        binding.spTimeIntervalValue.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.selectedTimePeriod = position
            }
            override fun onNothingSelected(parent: AdapterView<*>?) { viewModel.selectedTimePeriod = defaultPosition }
        }

        binding.spRoastBeanRegionValue.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.selectedRegion = position
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
                viewModel.selectedRegion = defaultPosition
            }
        }

        binding.spRoastBeanProcessValue.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.selectedProcess = position
            }
            override fun onNothingSelected(parent: AdapterView<*>?) { viewModel.selectedProcess = defaultPosition }
        }

        binding.tvRoastBeanWeightValue.setOnClickListener{
            // Opens the weight range picker for the device model currently chosen. The chosen
            // bounds are posted to the slider LiveData, and the text view itself changes only
            // through the weightRangeLabel observer.
            WeightSelectorDialog(RawBeanWeightSelectorMethod.Result, viewModel.selectedDeviceModel) { minValue: Int, maxValue: Int ->
                    viewModel.minSliderLive.postValue(minValue)
                    viewModel.maxSliderLive.postValue(maxValue)
            }.show(
                requireActivity().supportFragmentManager, "FragSearchUserHistory"
            )
        }

        binding.btnSearch.setOnClickListener{
            // 根据条件查询用户与收藏有关的 Profile
            viewModel.selectLiveData(true)
        }

        binding.btnClear.setOnClickListener {
            //AlertDialog: 清除搜索条件
            AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.clear_search_condition))
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    viewModel.initAllData()
                    dialog.dismiss()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create().apply {
                    // AlertDialog creates its buttons during show, so their colours can only be
                    // set from this listener, which runs at that point.
                    setOnShowListener{
                        getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
                        getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                    }
                    show()
                }
        }

        // region 绑定观察者
        viewModel.weightRangeLabel.observe(viewLifecycleOwner) {
            // A null label is ignored, which leaves the previous text in place.
            if (it != null)
                binding.tvRoastBeanWeightValue.text =  it
        }

        // navigate or not
        viewModel.filterEnabledA.observe(viewLifecycleOwner) { isSave ->
            if(isSave)
                // filterCondition is read at the moment the flag turns true and is passed as the
                // navigation argument; a false value does nothing.
                navController.navigate(SearchUserHistoryToHistoryListDirections(viewModel.filterCondition))
        }
        //endregion

        //region ================================ 设置Spinner Adapter ==========================================
        // 设置烘焙仪型号Spinner
        deviceModelAdapter = ArrayAdapter<String>(
            requireContext(),
            R.layout.item_spinner,
            this.resources.getStringArray(R.array.edit_device_model)
        )
        regionAdapter = ArrayAdapter<String>(
            requireContext(),
            R.layout.item_spinner,
            this.resources.getStringArray(R.array.coffee_region_search)
        )
        processAdapter = ArrayAdapter<String>(
            requireContext(),
            R.layout.item_spinner,
            this.resources.getStringArray(R.array.coffee_process_search)
        )
        timePeriodAdapter = ArrayAdapter<String>(
            requireContext(),
            R.layout.item_spinner,
            this.resources.getStringArray(R.array.edit_time_period)
        )
        // The listeners were attached before these adapters, so the selection a spinner reports
        // after it first lays out also reaches the view model.
        binding.spDeviceModel.adapter = deviceModelAdapter

        binding.spTimeIntervalValue.adapter = timePeriodAdapter
        binding.spRoastBeanRegionValue.adapter = regionAdapter
        binding.spRoastBeanProcessValue.adapter = processAdapter
        //endregion

        // 创建生豆产地名字与Code的Map
        val regionList = requireContext().resources.getStringArray(R.array.coffee_raw_bean_region)
            .toList()
        val regionCodesList = requireContext().resources.getStringArray(R.array.RegionCode)
            .toList()
        // Names and codes are paired by index, so the third region name maps to the third code. If
        // the two arrays differ in length, the map is left unchanged. A repeated name keeps the
        // code of its last occurrence.
        if (regionList.size == regionCodesList.size)
            for (i in regionList.indices) {
                regionMap[regionList[i]] = regionCodesList[i]
            }
        // 创建生豆处理法名与Code的Map
        val processArray =
            requireContext().resources.getStringArray(R.array.coffee_raw_bean_process)
        val bean_process_code =
            requireContext().resources.getStringArray(R.array.bean_process_code)
        if (processArray.size == bean_process_code.size)
            for (i in processArray.indices)
                processMap[processArray[i]] = bean_process_code[i]

        // 创建时间段选择与Code的Map
        val timePeriodArray = requireContext().resources.getStringArray(R.array.time_period_string)
        val timePeriodCode = requireContext().resources.getStringArray(R.array.edit_time_value)
        if (timePeriodArray.size == timePeriodCode.size)
            for (i in timePeriodArray.indices)
                timePeriodMap[timePeriodArray[i]] = timePeriodCode[i]

        binding.btnSearch.isEnabled = true

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root view itself.
        _binding = HistorySearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that the fragment holds no destroyed views; any later read of binding throws.
        _binding = null
    }

    companion object {
        /**
         * Position stored when a spinner reports that nothing is selected.
         */
        private const val defaultPosition: Int = 0
    }
    // ============ Object 区 ================================================================================
    val regionMap = HashMap<String, String>()
    /**
     * These maps belong to the fragment rather than its view, so they survive view recreation;
     * each onViewCreated puts the same name-to-code pairs into them again.
     */
    val processMap = HashMap<String, String>()
    val timePeriodMap = HashMap<String, String>()

}
