/*
 * Holds the filter state for profile searches and turns it into labels, enable flags and search
 * conditions. Weight, date and slider LiveData feed MediatorLiveData labels. Each source callback
 * copies the new value into a private field and rebuilds its label through the companion helpers;
 * the weight and date callbacks also recompute the search-enabled flags. onDeviceConnectionChanged
 * resets the filters and date range and presets the weight range from the connected model.
 * searchByPaging stores a condition in the database and signals through filterEnabledB, while the
 * history path builds an in-memory condition in selectLiveData and signals through filterEnabledA.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.cofeebean.Process
import com.norlabex.mars.beans.cofeebean.Region
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.roast.GetSearchByPaging
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.sandbox.TimePeriod
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.persistence.entity.FilterCondition
import com.sandbox.smart.cn.R
import app.api.handlers.DataRepository
import session.SessionManager
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class SearchProfileViewModel(application: Application, dataSource: DataRepository) : BaseViewModel(application, dataSource) {
    /**
     * Returns the repository's LiveData of the stored condition for the given search function.
     */
    private val _getFilterCondition: (FilterFunction) -> LiveData<FilterCondition?> = { searchFunction ->
        repository.getSearchHistory(searchFunction)
    }
    val profileRole: MutableLiveData<ProfileRole> = MutableLiveData()

    //筛选条件
    val processes: MutableLiveData<List<Process>> = MutableLiveData()
    /**
     * Starts with all three degrees. A LinkedHashSet keeps insertion order and ignores duplicates,
     * so re-adding them on reset adds nothing twice.
     */
    val selectedDegrees = linkedSetOf(RoastDegree.Light, RoastDegree.Medium, RoastDegree.Dark)
    val region = MutableLiveData<Region?>(null)

    //设备条件
    var selectedDeviceModel: DeviceModel? = null
    var deviceVoltage: DeviceVoltage? = null

    val singleWeight = MutableLiveData<Int?>(null)

    /**
     * 重量
     */
    val minWeight = MutableLiveData<Int?>()
    val maxWeight = MutableLiveData<Int?>()
    /**
     * These start at 0 and 100 and are replaced by the weightLabel source callbacks whenever
     * minWeight or maxWeight changes.
     */
    private var minWeightValue: Int? = DEFAULT_VALUE
    private var maxWeightValue: Int? = 100
    val endDateLive = MutableLiveData<Date?>()
    val startDateLive = MutableLiveData<Date?>()

    val timePeriod = MutableLiveData<TimePeriod?>()
    /**
     * MediatorLiveData only forwards source changes while it has an active observer, so these
     * callbacks, including the flag updates, run only while weightLabel is observed.
     */
    val weightLabel = MediatorLiveData<String>().apply {
        addSource(minWeight) {
            minWeightValue = it
            updateWeightLabel(this@SearchProfileViewModel)
            updateDeviceSearchEnabled()
            updateBasicSearchEnabled()
            updateFullSearchEnabled()
        }
        addSource(maxWeight) {
            maxWeightValue = it
            updateWeightLabel(this@SearchProfileViewModel)
            updateDeviceSearchEnabled()
            updateBasicSearchEnabled()
            updateFullSearchEnabled()
        }
    }
    /**
     * Start and end changes first update the private startDate and endDate, which updateDateLabel
     * reads, and then refresh only the full-search flag.
     */
    val dateLabel = MediatorLiveData<String>().apply {
        addSource(startDateLive) {
            startDate = it
            updateDateLabel(this@SearchProfileViewModel)
            updateFullSearchEnabled()
        }
        addSource(endDateLive) {
            endDate = it
            updateDateLabel(this@SearchProfileViewModel)
            updateFullSearchEnabled()
        }
    }

    private var endDate: Date? = Date(2021, 0, 1)
    private var startDate: Date? = Date(2021, 0, 1)
    /**
     * These calendars are shared. onDeviceConnectionChanged sets them to the contest range, and
     * updateDateLabel then overwrites their time with startDate and endDate before formatting.
     */
    private val endCalendar: Calendar = Calendar.getInstance()
    private val startCalendar: Calendar = Calendar.getInstance()

    /**
     * The defaults 0 and 550 match both the private slider fields and the values restored by
     * initAllData.
     */
    val minSliderLive = MutableLiveData(0)
    val maxSliderLive = MutableLiveData(550)
    val weightRangeLabel = MediatorLiveData<String>().apply {
        addSource(minSliderLive) {
            minSliderValue = it
            updateWeightRangeLabel(this@SearchProfileViewModel)
        }
        addSource(maxSliderLive) {
            maxSliderValue = it
            updateWeightRangeLabel(this@SearchProfileViewModel)
        }
    }

    private var minSliderValue: Int? = 0
    private var maxSliderValue: Int? = 550

    val deviceSearchEnabled = MutableLiveData(false)
    val basicSearchEnabled = MutableLiveData(false)
    val fullSearchEnabled = MutableLiveData(false)
    val degreeValid = MutableLiveData(true)

    val filterChanged = MutableLiveData(false)
    /**
     * filterEnabledA carries selectLiveData's navigate argument; filterEnabledB is set true by
     * searchByPaging after a condition is stored.
     */
    val filterEnabledA = MutableLiveData(false)
    val filterEnabledB = MutableLiveData(false)

    var filterCondition: FilterCondition? = null

    /**
     * History search: the chosen spinner positions. Position 0 is "all" in each spinner, so it
     * sets no filter.
     */
    var selectedTimePeriod: Int = DEFAULT_VALUE
    var selectedRegion: Int = DEFAULT_VALUE
    var selectedProcess: Int = DEFAULT_VALUE

    /**
     * The calendars and the label formatter in updateDateLabel use the same zone ID, so range
     * bounds and formatted labels agree.
     */
    init {
        startCalendar.timeZone = TimeZone.getTimeZone("UTF-0")
        endCalendar.timeZone = TimeZone.getTimeZone("UTF-0")
    }


    /**
     * When connected, the model and weight range are preset only for R1 or R2; any other model
     * leaves them unchanged. When disconnected, the device filters are cleared. In both cases the
     * dates, process, region, time period and degrees are then reset.
     */
    fun onDeviceConnectionChanged(connected: Boolean) {
        if (connected) {
            if (SessionManager.getInstance().deviceInfo.value?.model == DeviceModel.R2) {
                selectR2Device()
            } else if (SessionManager.getInstance().deviceInfo.value?.model == DeviceModel.R1) {
                selectR1Device()
            }
        } else {
            //无联接清除筛选条件
            selectedDeviceModel=null
            deviceVoltage = null
            singleWeight.postValue(null)
            minWeight.postValue(null)
            maxWeight.postValue(null)
        }
        // The range runs from the first contest year, Jan 1 00:00:01, to the last, Dec 31
        // 23:59:59. Calendar months are zero-based, so 11 is December.
        startCalendar.set(getApplication<MarsApplication>().resources.getIntArray(R.array.contest_years).first(), 0, 1, 0, 0, 1)
        endCalendar.set(getApplication<MarsApplication>().resources.getIntArray(R.array.contest_years).last(), 11, 31, 23, 59, 59)
        endDateLive.postValue(endCalendar.time)
        startDateLive.postValue(startCalendar.time)
        processes.postValue(null)
        region.postValue(null)
        // Restores all degrees without refreshing degreeValid or the search flags.
        selectedDegrees.addAll(arrayOf(RoastDegree.Light, RoastDegree.Medium, RoastDegree.Dark))
        timePeriod.postValue(null)
    }

    /**
     * Full search needs a model, at least one degree, both weight bounds and both dates; voltage
     * is not checked.
     */
    fun updateFullSearchEnabled() {
        val value = when {
            selectedDeviceModel == null -> false
            selectedDegrees.size < 1 -> false
            minWeight.value == null -> false
            maxWeight.value == null -> false
            startDateLive.value == null -> false
            endDateLive.value == null -> false
            else -> true
        }
        fullSearchEnabled.postValue(value)
    }

    fun updateDegreeValid() {
        degreeValid.postValue((selectedDegrees.size >= 1))
    }

    /**
     * Posts to deviceSearchEnabled and, unlike updateDeviceSearchEnabled, also requires a
     * deviceVoltage.
     */
    fun updateBasicSearchEnabled() {
        deviceSearchEnabled.postValue(selectedDeviceModel != null && deviceVoltage != null && selectedDegrees.size >= 1 && minWeight.value != null && maxWeight.value != null)
    }

    /**
     * Posts to basicSearchEnabled and needs a model, at least one degree and both weight bounds.
     */
    fun updateDeviceSearchEnabled() {
        basicSearchEnabled.postValue(selectedDeviceModel != null && selectedDegrees.size >= 1 && minWeight.value != null && maxWeight.value != null)
    }

    /**
     * degreeValid and all three search flags are refreshed here.
     */
    fun addDegree(degree: RoastDegree) {
        selectedDegrees.add(degree)
        updateFullSearchEnabled()
        updateDegreeValid()
        updateBasicSearchEnabled()
        updateDeviceSearchEnabled()
    }

    fun removeDegree(degree: RoastDegree) {
        // Removing the last degree turns degreeValid and every search flag false.
        selectedDegrees.remove(degree)
        updateFullSearchEnabled()
        updateDegreeValid()
        updateBasicSearchEnabled()
        updateDeviceSearchEnabled()
    }

    /**
     * R1 presets 100–150 g and R2 presets 200–550 g. Posting these fires the weightLabel
     * callbacks, which update the label, singleWeight and the flags.
     */
    fun selectR1Device() {
        selectedDeviceModel = DeviceModel.R1
        minWeight.postValue(100)
        maxWeight.postValue(150)
    }

    fun selectR2Device() {
        selectedDeviceModel = DeviceModel.R2
        minWeight.postValue(200)
        maxWeight.postValue(550)
    }


    /**
     * Keeps request as the stored condition of the search it was built for (api: advance or
     * contest; none for the official search) and then lets the screen open the list, which reads
     * it. Runs on a background executor.
     */
    fun searchByPaging(request: GetSearchByPaging, api: Common.Api? = null) {
        // advance maps to Advance and contest to Contest; null or any other Api maps to Official.
        val function = when (api) {
            Common.Api.advance -> FilterFunction.Advance
            Common.Api.contest -> FilterFunction.Contest
            else -> FilterFunction.Official
        }
        repository.database.getUserDao().insertCondition(request.toSearchHistoryBySearchFunction(function))
        filterEnabledB.postValue(true)
    }

    /**
     * History search: builds the condition from the chosen device model, spinner positions and
     * weight range, keeps it in [filterCondition] and posts [navigate] to filterEnabledA, which
     * opens the history list when true.
     */
    fun selectLiveData(navigate: Boolean) {
        val paging = GetSearchByPaging()
        paging.model = selectedDeviceModel
        // The time period spinner starts with "all"; the region and process spinners follow the
        // enum order, whose first constant (GA) is "all".
        if (selectedTimePeriod > 0) paging.timePeriod = TimePeriod.values().getOrNull(selectedTimePeriod - 1)
        if (selectedRegion > 0) paging.beanRegion = Region.values().getOrNull(selectedRegion)
        if (selectedProcess > 0) Process.values().getOrNull(selectedProcess)?.let { paging.beanProcessSet = listOf(it) }
        // Slider values become the raw bean weight bounds; a null slider value leaves that bound
        // at its GetSearchByPaging default.
        minSliderLive.value?.let { paging.lowOfRawBeanWeight = it }
        maxSliderLive.value?.let { paging.upperOfRawBeanWeight = it }
        // Kept only in memory, unlike searchByPaging, which writes to the database.
        filterCondition = paging.toSearchHistoryBySearchFunction(FilterFunction.History)
        filterEnabledA.postValue(navigate)
    }

    /** History search: clears every filter back to "all" and the full weight range. */
    fun initAllData() {
        // Resetting the sliders by posting values also refreshes weightRangeLabel while it is
        // observed. filterEnabledA is left as it was.
        selectedDeviceModel = null
        selectedTimePeriod = DEFAULT_VALUE
        selectedRegion = DEFAULT_VALUE
        selectedProcess = DEFAULT_VALUE
        minSliderLive.postValue(0)
        maxSliderLive.postValue(550)
        filterCondition = null
    }

    /** The advance search: see [searchByPaging]. */
    fun search(request: GetSearchByPaging) = searchByPaging(request, Common.Api.advance)

    /**
     * Ignores modelClass and always builds a SearchProfileViewModel from the factory's application
     * and repository.
     */
    class Factory(application: Application) : BaseViewModel.BaseFactory(application) {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SearchProfileViewModel(application, repository) as T
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Either value null gives an empty label, equal values give one weight such as "150g", and
         * otherwise a range such as "100g ~ 550g".
         */
        private fun updateWeightRangeLabel(viewModel: SearchProfileViewModel) {
            if (viewModel.minSliderValue == null || viewModel.maxSliderValue == null) {
                viewModel.weightRangeLabel.postValue("")
            } else if (viewModel.minSliderValue == viewModel.maxSliderValue) {
                viewModel.weightRangeLabel.postValue(String.format("%dg", viewModel.minSliderValue))
            } else {
                viewModel.weightRangeLabel.postValue(String.format("%dg ~ %dg", viewModel.minSliderValue, viewModel.maxSliderValue))
            }
        }

        /**
         * Besides the label, this sets singleWeight. For example, 200 and 200 give "200g" and a
         * singleWeight of 200, while unequal bounds clear singleWeight to null.
         */
        private fun updateWeightLabel(viewModel: SearchProfileViewModel) {
            if (viewModel.minWeightValue == null || viewModel.maxWeightValue == null) {
                viewModel.weightLabel.postValue("")
            } else if (viewModel.minWeightValue == viewModel.maxWeightValue) {
                viewModel.weightLabel.postValue(String.format("%dg", viewModel.minWeightValue))
                viewModel.singleWeight.postValue(viewModel.minWeightValue)
            } else {
                viewModel.weightLabel.postValue(String.format("%dg ~ %dg", viewModel.minWeightValue, viewModel.maxWeightValue))
                viewModel.singleWeight.postValue(null)
            }
        }

        /**
         * Loads both dates into the shared calendars and formats them with Common.dateFormat,
         * whose zone is set on that shared formatter. When both dates format to the same text, the
         * label shows it once; otherwise it shows "start ~ end".
         */
        private fun updateDateLabel(viewModel: SearchProfileViewModel) {
            val startDate = viewModel.startDate
            val startCalendar = viewModel.startCalendar.also {
                it.time = startDate
            }
            val endDate = viewModel.endDate
            val endCalendar = viewModel.endCalendar.also {
                it.time = endDate
            }
            val df = Common.dateFormat.also {
                it.timeZone = TimeZone.getTimeZone("UTF-0")
            }
            val startTime = viewModel.startDate?.run {
                df.format(startCalendar.time)
            }
            val endTime = viewModel.endDate?.run {
                df.format(endCalendar.time)
            }
            if (startDate == null || endDate == null) {
                viewModel.dateLabel.postValue("")
            } else if (startTime == endTime) {
                viewModel.dateLabel.postValue(String.format("%s", df.format(startCalendar.time)))
            } else {
                viewModel.dateLabel.postValue(String.format("%s ~ %s", df.format(startCalendar.time), df.format(endCalendar.time)))
            }
        }
    }


}
