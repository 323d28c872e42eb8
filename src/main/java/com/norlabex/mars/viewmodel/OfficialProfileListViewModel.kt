/*
 * Backs a list of official roast profiles filtered by a saved filter condition and the connected
 * device. Saved conditions loaded through loadFilterCondition go into currentCondition, and
 * session device updates go into connectedDevice. Either one reruns refreshFilter, which matches
 * the condition to the device, may clear first-call flags in Common.apiFirstCall, and posts the
 * result to filterConditionLive. getOfficialProfileList turns a search request into a paged
 * Room-style query whose roast-range bounds come from getRoastDegreeRange. The filter state can be
 * touched from the main thread and from the serial executor, which is why some fields are volatile
 * and refreshFilter is synchronized.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.Pager
import androidx.paging.cachedIn
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.norlabex.mars.beans.device.DeviceInfo
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.roast.GetSearchByPaging
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.persistence.entity.FilterCondition
import com.norlabex.mars.viewmodel.BaseViewModel.BaseViewModelFactory
import kotlinx.coroutines.flow.Flow
import com.norlabex.mars.persistence.entity.LocalProfile
import app.api.handlers.DataRepository
import session.SessionManager

/**
 * filterConditionLive only listens to its sources while it has an active observer, so the device
 * and history updates below reach refreshFilter only while the screen observes it.
 */
class OfficialProfileListViewModel(application: Application, repository: DataRepository) : BaseViewModel(application, repository) {

    // 1. 用户组（VIP/管理员等）
    val userGroup: LiveData<Groups?> = repository.database.filterConditionDao.getGroups()

    // 2. 搜索参数
    var searchParams: GetSearchByPaging? = null

    // 3. 筛选条件
    val filterConditionLive = MediatorLiveData<FilterCondition?>()
    /**
     * Marked volatile because LiveData callbacks write it on the main thread, while refreshFilter
     * may read it on the serial executor.
     */
    @Volatile
    var currentCondition: FilterCondition? = null // 当前筛选条件

    // 4. 当前连接的设备
    @Volatile
    var connectedDevice: DeviceInfo? = null

    // 6. VIP状态检测开关
    var enableVipCheck = false

    // 7. VIP状态可观察
    val vipState = MutableLiveData<Boolean>(false)

    // 9. 选中的 profile
    val selectedProfile = MutableLiveData<Profile>()

    // 10. 准备展示的 profile
    val pendingProfile = MutableLiveData<Profile>()


    init {
        val vipListener = MediatorLiveData<Boolean>().apply {
            addSource(userGroup) {
                val isVip = if (it != null) it == Groups.ROLE_ADMIN || it in Groups.ROLE_LV3..Groups.ROLE_VIP3 else false
                value = isVip
            }
        }
        val connectedDevice = SessionManager.getInstance().connectedDeviceLive
        // A null device is ignored, so connectedDevice keeps the last non-null device, and the
        // current condition stays fitted to it.
        filterConditionLive.addSource(connectedDevice) {
            if (it == null) return@addSource
            this.connectedDevice = it
            refreshFilter(this)
        }
    }

    /**
     * Five cases. If valid is true with no condition, the flag is reset on the executor. If valid
     * is true with a condition, nothing happens. If valid is false with no condition, the flag is
     * reset on the executor. If valid is false with a non-empty condition, the flag is reset at
     * once and a refresh is queued. If valid is false with an empty condition, nothing happens.
     * refreshFilter reads mvm.currentCondition, not the filterCondition argument.
     */
    fun updateFilter(valid: Boolean, filterFunction: FilterFunction, filterCondition: FilterCondition?) {
        if (valid) {
            if (filterCondition == null) executors.serialExecutor.execute { resetFirstCall(filterFunction) }
        } else if (filterCondition == null) {
            executors.serialExecutor.execute { resetFirstCall(filterFunction) }
        } else if (!filterCondition.hasNoConditions()) {
            resetFirstCall(filterCondition.filterFunction)
            executors.serialExecutor.execute { refreshFilter(this) } // 在子线程更新筛选条件
        }
    }

    companion object { // 静态方法
        /**
         * Only Advance and Contest have a flag, and it is cleared only when it is currently true;
         * a missing flag or any other function leaves the map unchanged.
         */
        fun resetFirstCall(filterFunction: FilterFunction) {
            when (filterFunction) {
                FilterFunction.Advance -> {
                    if (Common.apiFirstCall[Common.Api.advance] == true) Common.apiFirstCall[Common.Api.advance] = false
                }
                FilterFunction.Contest -> {
                    if (Common.apiFirstCall[Common.Api.contest] == true) Common.apiFirstCall[Common.Api.contest] = false
                }
                else -> {}
            }
        }

        /**
         * Sorts by ordinal so that the two-entry checks see a fixed order. Null or three degrees
         * gives the GA range, and one degree gives its own range. Light plus Dark gives null.
         * Light plus Medium gives Medium.minimum to Light.maximum. Any other pair, such as Light
         * twice, gives the Light range, and so do empty or larger collections.
         */
        fun getRoastDegreeRange(beanShells: Collection<RoastDegree>?): Pair<Int, Int>? {
            val roastDegrees = beanShells?.filterNotNull()?.sortedWith { o1, o2 -> o1.ordinal.compareTo(o2.ordinal)}
            if (roastDegrees == null || roastDegrees.size == 3) {
                return RoastDegree.GA.minimum to RoastDegree.GA.maximum
            } else if (roastDegrees.size == 1) {
                return roastDegrees[0].minimum to roastDegrees[0].maximum
            } else if (roastDegrees.size == 2) {
                if (roastDegrees[0] == RoastDegree.Light && roastDegrees[1] == RoastDegree.Dark) return null
                if (roastDegrees[0] == RoastDegree.Light && roastDegrees[1] == RoastDegree.Medium) {
                    return RoastDegree.Medium.minimum to RoastDegree.Light.maximum
                }
                if (roastDegrees[0] == RoastDegree.Medium && roastDegrees[1] == RoastDegree.Dark) {
                    return RoastDegree.Dark.minimum to RoastDegree.Medium.maximum
                }
                return RoastDegree.Light.minimum to RoastDegree.Light.maximum
            } else return RoastDegree.Light.minimum to RoastDegree.Light.maximum
        }

        /**
         * The lock is the companion object, so refreshes from main-thread observers and from the
         * serial executor run one at a time. The method does nothing until a condition has been
         * loaded.
         */
        @Synchronized
        fun refreshFilter(mvm: OfficialProfileListViewModel) {
            val currentCondition = mvm.currentCondition ?: return
            // 当前设备型号与筛选条件不一致时, 重置首次调用标记
            val currentDevice = SessionManager.currentDevice
            if (currentDevice != null) {
                val deviceModel = currentDevice.model
                if (deviceModel != null && currentCondition.deviceModel != deviceModel) {
                    resetFirstCall(currentCondition.filterFunction)
                }
            }
            // 如果已经连接设备, 就限制为该设备的筛选条件
            val connectedDevice = mvm.connectedDevice
            // A condition voltage of GA matches any device voltage. A match posts the condition
            // unchanged; otherwise the condition is rewritten in place for this device.
            if (connectedDevice != null) {
                Gson().toJson(currentCondition)
                if (connectedDevice.model == currentCondition.deviceModel &&
                    (connectedDevice.appUsedVoltage == currentCondition.deviceVoltage ||
                    currentCondition.deviceVoltage == DeviceVoltage.GA)) {
                    mvm.filterConditionLive.postValue(currentCondition)
                } else {
                    currentCondition.deviceModel = connectedDevice.model
                    currentCondition.deviceVoltage = connectedDevice.appUsedVoltage
                    // For example, a connected R2 sets the bean weight range to 200–550, and any
                    // other model sets it to 100–150. Because the object is the one held in
                    // currentCondition, later refreshes see these values.
                    if (connectedDevice.model == DeviceModel.R2) {
                        currentCondition.lowerBeanWeight = 200
                        currentCondition.upperBeanWeight = 550
                    } else {
                        currentCondition.lowerBeanWeight = 100
                        currentCondition.upperBeanWeight = 150
                    }
                    resetFirstCall(currentCondition.filterFunction)
                    mvm.filterConditionLive.postValue(currentCondition)
                }
            } else {
                Common.apiFirstCall[Common.Api.advance].toString()
                mvm.filterConditionLive.postValue(currentCondition)
            }
            // This only ever posts true; clearing vipState is left to other code.
            if (mvm.enableVipCheck && currentCondition.hasNoConditions().not()) mvm.vipState.postValue(true)
        }
    }

    // 从数据库中加载筛选条件
    fun loadFilterCondition(filterFunction: FilterFunction) {
        // Each call adds another source. Null emissions are skipped, and every non-null one
        // replaces currentCondition and refreshes on the main thread.
        val source = repository.getSearchHistory(filterFunction)
        filterConditionLive.addSource(source) {
            if (it == null) return@addSource
            currentCondition = it
            refreshFilter(this)
        }
    }

    /**
     * Pages of 20 with placeholders; at most 100 items (five pages) are kept in memory before old
     * pages are dropped. cachedIn shares one cached stream per call within viewModelScope.
     */
    fun getOfficialProfileList(getProfileList: GetSearchByPaging): Flow<PagingData<LocalProfile>> {
        return Pager(
            PagingConfig(
                pageSize = 20, enablePlaceholders = true,
                maxSize = 20 * 5
            )
        ) {
            // The factory lambda runs again on every invalidation, so the query is rebuilt from
            // getProfileList each time. If Light and Dark are both chosen, the range is null, and
            // the Medium bounds are passed to the outside-range query. The first branch takes the
            // null range, so the !! calls below only see a range. A missing model or voltage drops
            // the device filter entirely.
            when {
                // 根据是否有豆壳和电压的筛选条件, 创建 dao 查询语句
                getRoastDegreeRange(getProfileList.expectedRoastLevelSetOfBeanShell) == null ->
                    repository.database.shareProfileDao.profilesOutsideRoastRange(
                        ProfileRole.Official.name, getProfileList.model?.name, getProfileList.voltage?.name,
                        getProfileList.lowOfRawBeanWeight, getProfileList.upperOfRawBeanWeight,
                        RoastDegree.Medium.minimum, RoastDegree.Medium.maximum
                    )
                getProfileList.model == null || getProfileList.voltage == null ->
                    repository.database.shareProfileDao.profilesInRoastRangeAnyDevice(
                        ProfileRole.Official.name, getProfileList.lowOfRawBeanWeight, getProfileList.upperOfRawBeanWeight,
                        getRoastDegreeRange(getProfileList.expectedRoastLevelSetOfBeanShell)!!.first,
                        getRoastDegreeRange(getProfileList.expectedRoastLevelSetOfBeanShell)!!.second,
                    )
                else ->
                    repository.database.shareProfileDao.profilesInRoastRange(
                        ProfileRole.Official.name, getProfileList.model.name, getProfileList.voltage.name,
                        getProfileList.lowOfRawBeanWeight, getProfileList.upperOfRawBeanWeight,
                        getRoastDegreeRange(getProfileList.expectedRoastLevelSetOfBeanShell)!!.first,
                        getRoastDegreeRange(getProfileList.expectedRoastLevelSetOfBeanShell)!!.second,
                    )
            }
        }.flow.cachedIn(viewModelScope)
    }

    // ViewModel工厂
    class ViewModelFactory(application: Application) : BaseViewModelFactory(application) {
        /**
         * Always builds OfficialProfileListViewModel whatever modelClass is asked for, using the
         * application and repository held by the base factory.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return OfficialProfileListViewModel(application, repository) as T
        }
    }
}
