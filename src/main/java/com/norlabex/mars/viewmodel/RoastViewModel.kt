package com.norlabex.mars.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.camera.core.processing.EventRunnable
import api.ShareResponse
import app.api.handlers.ApiManager
import app.api.handlers.DataRepository
import com.clj.fastble.data.BleDevice
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.AppRoastProfile
import com.norlabex.mars.beans.ControlHeatInfo
import com.norlabex.mars.beans.DetailHeatInfo
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.HeatInfo
import com.norlabex.mars.beans.RealtekData
import com.norlabex.mars.beans.RealtekData.GTMARS
import com.norlabex.mars.beans.cofeebean.CoffeeRawBean
import com.norlabex.mars.beans.cofeebean.Country
import com.norlabex.mars.beans.cofeebean.Region
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileR1
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.roast.ProfileType
import com.norlabex.mars.beans.roast.RecordR1RoastData
import com.norlabex.mars.persistence.entity.RoastRecord
import history.BeanHistoryRecord
import roasterinfo.DeviceRawInfo
import session.SessionManager
import java.util.ArrayList
import java.util.Date
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

/**
 * State of one roast on the roast screen: the profile being roasted, the roaster's status as its
 * notifications report it, the temperature points, rate of rise and marks of the chart, and the
 * roast record saved when the roast ends. Commands go to SubsvrBle as SERVICEMAIN broadcasts;
 * notifications come back as ACTIVITYDATA COMMAND 5 with a RealtekData.
 */
class RoastViewModel(application: Application, repository: DataRepository) :
    BaseViewModel(application, repository) {

    /**
     * Where the roast is. Ordinals matter: 0 to 4 (no roast yet) and 12 (FINISHED) may leave the
     * screen without the leave-roasting dialog; 8 to 10 are the roasting stages the manual editor limits.
     */
    enum class RoastingStatus {
        DISCONNECTED,
        CONNECTED,
        READY,
        DOWNLOADING,
        DOWNLOADED,
        PRE_HEAT_ING,
        PRE_HEAT_IN,
        WARM_UP,
        ROASTING,
        Crack1,
        Crack2,
        COOLING,
        FINISHED,
        ERROR
    }

    /** Whether the crack buttons may be used yet. */
    enum class CrackStatus { NotAllow, AllowCrack1, AllowCrack2, Done }

    /** The first-crack reminder: not shown yet, showing, closed. */
    enum class Crack1NotifyStatus { NotShow, StartShow, CloseNotify }

    /** Rise of temperature between two points, and the same rise per minute. */
    class TemperatureRise(val from: HeatInfo, val to: HeatInfo) {
        val rise: Double get() = to.temperature - from.temperature
        val seconds: Int get() = to.timeline - from.timeline
        val perMinute: Double get() = if (seconds > 0) rise * 60.0 / seconds else 0.0
    }

    // ---- profile ----
    /** The profile on the screen; set from the fragment arguments, replaced after edits. */
    var roastProfile: AppRoastProfile? = null
    /** Hash of the profile as last loaded or saved; a different hash means unsaved edits. */
    var profileHash: Int = 0
    val profileLive = MutableLiveData<AppRoastProfile>()
    val currentProfile: AppRoastProfile get() = requireProfile()

    fun requireProfile(): AppRoastProfile =
        roastProfile ?: throw IllegalStateException("no roast profile")

    /** Takes a profile as the screen's profile, e.g. after it was saved as a new one. */
    fun applyProfile(profile: AppRoastProfile) {
        roastProfile = profile
        profileHash = profile.hashCode()
        historyUserData.coffeeRawBean = profile.coffeeRawBean
        crack1NotifyTemperature = crack1Temperature(profile)
        profileLive.value = profile
    }

    /** Marks the current profile as saved (its present state is the unedited one) and republishes it. */
    fun save() {
        roastProfile?.let {
            profileHash = it.hashCode()
            profileLive.postValue(it)
        }
    }

    fun setRegionCountry(region: Region, country: Country) {
        val bean = historyUserData.coffeeRawBean ?: CoffeeRawBean().also { historyUserData.coffeeRawBean = it }
        bean.region = region
        bean.country = country
    }

    // ---- device ----
    var deviceModel: DeviceModel? = null
    val deviceModelLive = MutableLiveData<DeviceModel?>()
    var connectedDevice: BleDevice? = null
        private set
    var statusColor: Int = 0
    var warmUpEnabled = false
    var isCleanDevice = false
    val cleanNotice = MutableLiveData(false)
    val isMeta0NeedToWrite = MutableLiveData(false)
    /** Temperature (Celsius) at which the clean notice shows, from the roaster's metadata. */
    val clearNoticeLiveData = MutableLiveData<Int>()
    val bleConnectSuccessAcknowledged = MutableLiveData(false)
    /** True once the first status after connecting has been asked for and no roast has run yet. */
    val firstRoast = MutableLiveData<Boolean>()

    fun updateDeviceModel(model: DeviceModel) {
        deviceModel = model
        deviceModelLive.postValue(model)
    }

    /**
     * Keeps the connected roaster; losing it mid-roast is an error, losing it before is just
     * disconnected. A roaster lost mid-roast stays [connectedDevice]: the reconnect dialog asks
     * for it again by its address (the link's loss may be reported twice). The roast's status
     * before the loss comes back with the roaster's status answer after the reconnect.
     */
    fun setConnectedDevice(device: BleDevice?) {
        val status = latestStatus
        if (device == null) {
            if (status == RoastingStatus.ERROR) return
            if (status != null && status.ordinal in RoastingStatus.PRE_HEAT_ING.ordinal..RoastingStatus.COOLING.ordinal) {
                statusBeforeLoss = status
                updateRoastingStatus(RoastingStatus.ERROR)
                return
            } else if (status != RoastingStatus.FINISHED) {
                updateRoastingStatus(RoastingStatus.DISCONNECTED)
            }
        } else if (status == null || status == RoastingStatus.DISCONNECTED) {
            updateRoastingStatus(RoastingStatus.CONNECTED)
        }
        connectedDevice = device
    }

    /** After the clean-device check: a roaster that was just cleaned starts its first roast. */
    fun checkFirstRoast() {
        firstRoast.postValue(isCleanDevice || heatList.isEmpty())
    }

    // ---- status ----
    private val roastingStatusLive = MutableLiveData<RoastingStatus>()
    val roastingStatus: LiveData<RoastingStatus> get() = roastingStatusLive
    private val crackStatusLive = MutableLiveData(CrackStatus.NotAllow)
    val crackStatus: LiveData<CrackStatus> get() = crackStatusLive
    private val crack1NotifyLive = MutableLiveData(Crack1NotifyStatus.NotShow)
    val crack1NotifyStatus: LiveData<Crack1NotifyStatus> get() = crack1NotifyLive
    /** Errors the roaster reported (T1ERR, T2ERR, T5ERR, safe-door ...), as its notify header. */
    val roasterError = MutableLiveData<Event<String>>()

    /** Index into the status colours: 0 connected, 1 disconnected, 2 preheating, 3 roasting, 4 cooling or done. */
    val statusColorLive = MutableLiveData<Int>()

    /** The status last set, at once (roastingStatus follows through postValue). */
    @Volatile
    private var latestStatus: RoastingStatus? = null

    /** The roast's status when the roaster was lost mid-roast. */
    private var statusBeforeLoss: RoastingStatus? = null

    fun updateRoastingStatus(status: RoastingStatus) {
        latestStatus = status
        roastingStatusLive.postValue(status)
        statusColorLive.postValue(
            when (status) {
                RoastingStatus.DISCONNECTED, RoastingStatus.ERROR -> 1
                RoastingStatus.PRE_HEAT_ING, RoastingStatus.PRE_HEAT_IN, RoastingStatus.WARM_UP -> 2
                RoastingStatus.ROASTING, RoastingStatus.Crack1, RoastingStatus.Crack2 -> 3
                RoastingStatus.COOLING, RoastingStatus.FINISHED -> 4
                else -> 0
            }
        )
    }

    @Volatile
    private var latestCrack = CrackStatus.NotAllow

    fun updateCrackStatus(status: CrackStatus) {
        // Only moves forward: a later tick must not take back an allowed or used crack.
        if (latestCrack.ordinal < status.ordinal) {
            latestCrack = status
            crackStatusLive.postValue(status)
        }
    }

    /**
     * The stage the manual and control editors limit by: while roasting, Crack1 once the first
     * crack was marked and Crack2 once the second was; otherwise the status itself. The status
     * stays ROASTING through the cracks, so the readings keep being recorded.
     */
    fun roastingStage(): RoastingStatus? = when {
        latestStatus != RoastingStatus.ROASTING -> latestStatus
        latestCrack == CrackStatus.Done -> RoastingStatus.Crack2
        latestCrack == CrackStatus.AllowCrack2 -> RoastingStatus.Crack1
        else -> RoastingStatus.ROASTING
    }

    fun updateCrack1NotifyStatus(status: Crack1NotifyStatus) {
        crack1NotifyLive.postValue(status)
    }

    /** The moment the first-crack reminder changed, kept for the record. */
    var crack1NotifyTime: Date? = null
    var crack1NotifyAt: Double = 0.0
    /** Temperature (Celsius) from which the first-crack reminder may show. */
    @Volatile
    var crack1NotifyTemperature: Double = 0.0

    fun recordCrack1Notify(time: Date, temperature: Double, status: Crack1NotifyStatus) {
        if (status == Crack1NotifyStatus.StartShow) {
            crack1NotifyTime = time
            crack1NotifyAt = temperature
        }
    }

    // ---- live data of the chart ----
    val heatList: MutableList<HeatInfo> = CopyOnWriteArrayList()
    val heatLive = MutableLiveData<HeatInfo>()
    val tickHeatList: MutableList<HeatInfo> = CopyOnWriteArrayList()
    val tickHeatLive = MutableLiveData<HeatInfo>()
    val riseLive = MutableLiveData<TemperatureRise>()
    val minuteRiseLive = MutableLiveData<TemperatureRise>()
    val turningPointLive = MutableLiveData<HeatInfo>()
    val crackLive = MutableLiveData<List<HeatInfo>>()
    val overtimeAlert = MutableLiveData(false)
    val countingDown = MutableLiveData(false)
    val countdownSeconds = MutableLiveData<Int>()
    /** Latest heat power, fan and drum the roaster runs with, as manual control shows them. */
    val instanceControl = MutableLiveData<ControlHeatInfo>()

    /** The last reading from the roaster; each read gives a copy, so list entries stay apart. */
    @Volatile
    private var lastHeat = HeatInfo(0f, 0)
    val currentHeat: HeatInfo get() = HeatInfo(lastHeat)
    val tickHeat: HeatInfo get() = HeatInfo(lastHeat)
    @Volatile
    var currentTimeline = 0
    @Volatile
    var tickTimeline = 0

    val historyRoastData = RecordR1RoastData()
    val historyUserData = BeanHistoryRecord()
    private val crackList = ArrayList<Heat>()

    // ---- results ----
    /** Whether the record is stored by itself when the roast ends. */
    var autoSave = true
    var currentRecord: RoastRecord? = null
    val recordSaved = MutableLiveData<Event<RoastRecord>>()
    val shareResult = MutableLiveData<Event<ShareResponse>>()
    val addResult = MutableLiveData<Event<ShareResponse>>()
    val updateResult = MutableLiveData<Event<ShareResponse>>()

    // ---- timers ----
    private var temperatureTimer: Timer? = null
    private var tickTimer: Timer? = null
    private var commandTimer: Timer? = null
    private var countdownTimer: RoastCountdownTimer? = null
    private var roastStartTime = 0L
    private val elapsedRef = Ref.ObjectRef<Long?>()

    /** Notifications of the roaster, rebroadcast by SubsvrBle as ACTIVITYDATA COMMAND 5. */
    private val notifyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getBundleExtra("DATA") ?: return
            when (data.getInt("COMMAND")) {
                5 -> (data.getSerializable("VALUE") as RealtekData?)?.let { onNotify(it) }
                14 -> setConnectedDevice(null)
            }
        }
    }

    init {
        val filter = IntentFilter("com.norlabex.mars.intent.action.ACTIVITYDATA ")
        val app = getApplication<Application>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(notifyReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            app.registerReceiver(notifyReceiver, filter)
        }
    }

    override fun onCleared() {
        super.onCleared()
        getApplication<Application>().unregisterReceiver(notifyReceiver)
        stopTimers()
        countdownTimer?.cancel()
    }

    /** Turns one roaster notification into status, readings and, at the end, the saved record. */
    fun onNotify(data: RealtekData) {
        when (data.get_cmd()) {
            GTMARS.HSTATUS, GTMARS.LSTATUS -> {
                val status = latestStatus
                if (status == RoastingStatus.ERROR) {
                    statusBeforeLoss?.let { updateRoastingStatus(it) }
                } else if (status == null || status == RoastingStatus.CONNECTED || status == RoastingStatus.DISCONNECTED) {
                    updateRoastingStatus(RoastingStatus.READY)
                }
            }
            GTMARS.HEATPART0, GTMARS.HEATPART1, GTMARS.HEATPART2, GTMARS.HEATPART3, GTMARS.HEATPART4,
            GTMARS.FANPART0, GTMARS.FANPART1, GTMARS.FANPART2, GTMARS.FANPART3, GTMARS.FANPART4,
            GTMARS.DRUMPART0, GTMARS.DRUMPART1, GTMARS.DRUMPART2, GTMARS.DRUMPART3, GTMARS.DRUMPART4 -> {
                downloadedParts.add(data.get_cmd())
                // 15 parts (heat, fan, drum × 5) make the whole curve; a preheat started meanwhile keeps its status.
                if (downloadedParts.size >= 15 && latestStatus == RoastingStatus.DOWNLOADING) {
                    updateRoastingStatus(RoastingStatus.DOWNLOADED)
                }
            }
            GTMARS.PREHEAT_START, GTMARS.WARM_UP_1, GTMARS.SECURITY_MODE_TO_PREHEAT_START,
            GTMARS.SECURITY_MODE_TO_WARM_UP_START -> {
                // A preheat started from this screen already runs its timers.
                val running = latestStatus == RoastingStatus.PRE_HEAT_ING || latestStatus == RoastingStatus.WARM_UP
                updateRoastingStatus(if (data.get_cmd() == GTMARS.WARM_UP_1) RoastingStatus.WARM_UP else RoastingStatus.PRE_HEAT_ING)
                if (!running) startTimers()
            }
            GTMARS.PREHEAT_END, GTMARS.WARM_UP_2 -> updateRoastingStatus(RoastingStatus.PRE_HEAT_IN)
            // these readings carry no heat power: the one last reported stays shown
            GTMARS.WARM_UP_1_INFO, GTMARS.WARM_UP_2_INFO, GTMARS.CURRHEATINFO ->
                lastHeat = data.get_heatinfo().also { it.heatpower = lastHeat.heatpower }
            GTMARS.PREHEATINFO, GTMARS.HEATINFO, GTMARS.COOLPROCESSINFO ->
                lastHeat = DetailHeatInfo.newInstanceFromRawdata(data.get_rawdata())
            GTMARS.ROAST_BEAN_START -> onRoastStarted()
            GTMARS.COOLING, GTMARS.COOLINGTIME -> {
                if (latestStatus != RoastingStatus.FINISHED) updateRoastingStatus(RoastingStatus.COOLING)
            }
            GTMARS.HSTOP, GTMARS.H5END_BY_H5, GTMARS.H5END_BY_H4_CASE1, GTMARS.H5END_BY_H4_CASE2,
            GTMARS.H5END_BY_H4_CASE3, GTMARS.H5END_BY_H2_CASE1, GTMARS.H5END_BY_H2_CASE2,
            GTMARS.H5END_BY_HS_CASE1, GTMARS.H5END_BY_HS_CASE2, GTMARS.H5END_BY_FORCE_ROLL,
            GTMARS.H5END_BY_SDON, GTMARS.H5END_BY_OTHER -> onRoastEnded()
            GTMARS.T1ERR, GTMARS.T2ERR, GTMARS.T5ERR, GTMARS.SAFEDOORS_ON, GTMARS.SAFEDOOR1_ON,
            GTMARS.SAFEDOOR1_H5ON, GTMARS.SAFEDOOR2_ON ->
                roasterError.postValue(Event(data.get_cmd()._notifyheader))
            GTMARS.METADATA0 -> {
                // Slot 0 holds the cleaning counters; "M0OK" only confirms a write (SubsvrBle reads again).
                val text = com.norlabex.mars.Common.decodeHex(data.get_rawdata())
                if (text != "M0OK") SessionManager.getInstance().setCurrentRoast(DeviceRawInfo(text))
            }
            else -> {}
        }
    }

    private val downloadedParts = HashSet<GTMARS>()

    // ---- commands ----

    /** One SERVICEMAIN broadcast to SubsvrBle, limited to this app. */
    fun sendCommand(command: Int, extras: Bundle.() -> Unit = {}) {
        val app = getApplication<MarsApplication>()
        val bundle = Bundle()
        bundle.putInt("COMMAND", command)
        bundle.extras()
        val intent = Intent("com.norlabex.mars.intent.action.SERVICEMAIN")
        intent.putExtra("DATA", bundle)
        intent.setPackage(app.packageName)
        app.sendBroadcast(intent)
    }

    /** A command that carries the profile (611-619, 624-630, 642, 643). */
    fun sendProfileCommand(profile: AppRoastProfile?, command: Int) {
        sendCommand(command) { putSerializable("PROFILEINFO", profile) }
    }

    /** Sends the whole curve of the profile (COMMAND 510); SubsvrBle splits it with PacketHeat. */
    fun downloadCurve(profile: AppRoastProfile = currentProfile) {
        downloadedParts.clear()
        // a curve changed while the roaster preheats or roasts goes alongside: the status stays
        val status = latestStatus
        if (status == null || status.ordinal !in RoastingStatus.PRE_HEAT_ING.ordinal..RoastingStatus.COOLING.ordinal) {
            updateRoastingStatus(RoastingStatus.DOWNLOADING)
        }
        sendCommand(510) { putSerializable("HEATINFO", ArrayList<ControlHeatInfo>(profile.plannedHeats)) }
    }

    /**
     * Preheat with the profile's preheat setting: warm-up (642) on an R2 with warm-up chosen,
     * security-mode preheat (628) when the roaster reports a stopped roast, else 616.
     */
    fun preheat(securityMode: Boolean = false) {
        resetRoast()
        overtimeAlert.postValue(false)
        val command = when {
            warmUpEnabled && deviceModel == DeviceModel.R2 -> if (securityMode) 642 else 643
            securityMode -> 628
            else -> 616
        }
        sendProfileCommand(currentProfile, command)
        updateRoastingStatus(if (command >= 642) RoastingStatus.WARM_UP else RoastingStatus.PRE_HEAT_ING)
        startTimers()
    }

    fun startRoast() = sendProfileCommand(currentProfile, 612)

    fun stopRoast() = sendProfileCommand(currentProfile, 613)

    fun sendExtraTime(extend: ControlHeatInfo) {
        currentProfile.extendHeat = extend
        sendProfileCommand(currentProfile, 619)
    }

    /** Manual heat/fan/drum now (COMMAND 624 with the profile's instance control). */
    fun sendManualControl(control: ControlHeatInfo) {
        currentProfile.instanceControl = control
        instanceControl.postValue(control)
        sendProfileCommand(currentProfile, 624)
    }

    /** First (625) or second (626) crack settings; marks the crack on the chart. */
    fun sendCrack(second: Boolean) {
        sendProfileCommand(currentProfile, if (second) 626 else 625)
        val mark = currentHeat.apply { timeline = currentTimeline }
        if (latestStatus == RoastingStatus.ROASTING) {
            crackList.add(mark.toHeat())
            historyRoastData.crackList = ArrayList(crackList)
            crackLive.postValue(crackList.map { HeatInfo(it.timeline!!.toFloat(), it.temperature ?: 0) })
        }
        updateCrackStatus(if (second) CrackStatus.Done else CrackStatus.AllowCrack2)
    }

    // ---- roast life cycle ----

    private fun resetRoast() {
        stopTimers()
        heatList.clear()
        tickHeatList.clear()
        crackList.clear()
        turningPointLive.postValue(null)
        latestCrack = CrackStatus.NotAllow
        crackStatusLive.postValue(CrackStatus.NotAllow)
        crack1NotifyLive.postValue(Crack1NotifyStatus.NotShow)
        historyRoastData.turningPoint = null
        historyRoastData.crackList = null
        currentRecord = null
    }

    /** Starts the 1 s timers (readings, timeline, polling 617) from now. */
    private fun startTimers() {
        stopTimers()
        val start = SystemClock.elapsedRealtime()
        elapsedRef.element = start
        temperatureTimer = Timer("roast-temperature").also { it.schedule(RoastTemperatureTask(elapsedRef, this), 1000, 1000) }
        tickTimer = Timer("roast-timeline").also { it.schedule(RoastTimelineTickTask(start, this), 1000, 1000) }
        commandTimer = Timer("roast-heatinfo").also { it.schedule(ServiceCommandTask(this), 0, 1000) }
    }

    private fun stopTimers() {
        temperatureTimer?.cancel(); temperatureTimer = null
        tickTimer?.cancel(); tickTimer = null
        commandTimer?.cancel(); commandTimer = null
    }

    /** The beans went in: the chart starts again at 0 s and the countdown runs the profile's time. */
    private fun onRoastStarted() {
        val current = latestStatus
        if (current == RoastingStatus.ROASTING || current == RoastingStatus.Crack1 || current == RoastingStatus.Crack2) return
        heatList.clear()
        tickHeatList.clear()
        crackList.clear()
        turningPointLive.postValue(null)
        historyRoastData.turningPoint = null
        roastStartTime = System.currentTimeMillis()
        updateRoastingStatus(RoastingStatus.ROASTING)
        startTimers()
        val total = roastProfile?.plannedHeats?.lastOrNull()?.timeline ?: 0
        if (total > 0) {
            executors.mainExecutor.execute {
                countdownTimer?.cancel()
                countdownTimer = RoastCountdownTimer(total * 1000L, this).also { it.start() }
            }
        }
    }

    /** The roaster stopped or finished: timers end and, if beans were roasted, the record is saved. */
    private fun onRoastEnded() {
        val status = latestStatus
        stopTimers()
        countingDown.postValue(false)
        if (status == RoastingStatus.ROASTING || status == RoastingStatus.Crack1 ||
            status == RoastingStatus.Crack2 || status == RoastingStatus.COOLING) {
            if (autoSave) saveRoastRecord()
        }
        updateRoastingStatus(RoastingStatus.FINISHED)
    }

    /**
     * Builds the record of the roast that just ran (profile, points, marks, bean data) and stores
     * it through EventRunnable kind 8, then uploads it.
     */
    fun saveRoastRecord(): RoastRecord? {
        if (heatList.isEmpty() || currentRecord != null) return currentRecord
        val profile = roastProfile ?: return null
        val heats = heatList.map { it.toHeat() }
        historyRoastData.heatList = heats
        historyRoastData.crackList = ArrayList(crackList)
        historyRoastData.totalTime = heats.last().timeline ?: currentTimeline
        historyRoastData.endTemperature = heats.last().temperature
        historyRoastData.endTime = System.currentTimeMillis()
        historyRoastData.profile = toProfileR1(profile)
        historyRoastData.model = deviceModel ?: profile.deviceModel
        historyRoastData.profileRole = profile.role
        historyRoastData.expectedResult = profile.expectedResult
        if (historyUserData.rawBeanWeight == null) historyUserData.rawBeanWeight = profile.rawBeanWeight.toDouble()
        // a roasted weight never typed is the raw weight, as the record's edit dialog keeps it
        if (historyUserData.roastBeanWeight == null) historyUserData.roastBeanWeight = historyUserData.rawBeanWeight
        val session = SessionManager.getInstance()
        val now = Date()
        val device = connectedDevice
        val record = RoastRecord(
            null, now, true, null, session.user.value?.accountId,
            historyRoastData.model, null, ProfileType.ProfileR1.name, 1, 0, Date(roastStartTime), now,
            device?.mac, session.firmwareRevision.value, Build.VERSION.RELEASE,
            session.appInfoBean.toString(), toProfile(profile), historyRoastData, historyUserData,
            profile.role ?: ProfileRole.User
        )
        currentRecord = record
        executors.serialExecutor.execute(EventRunnable(8, this, record))
        executors.serialExecutor.execute { uploadRecord() }
        recordSaved.postValue(Event(record))
        return record
    }

    /** Uploads the saved record; guests go through the guest result call. Runs on the serial executor. */
    fun uploadRecord() {
        val record = currentRecord ?: return
        // the record sync posts records not yet uploaded too: whichever marks the id first posts it
        if (!getApplication<MarsApplication>().pendingUploads.add(record.uid)) return
        val payload = AppHelpers.toResultPayload(record)
        if (SessionManager.getInstance().validateToken()) {
            ApiManager.getInstance().postResult(payload, RoastCallback(this))
        } else {
            ApiManager.getInstance().postGuestResult(payload, RoastCallback(this))
        }
    }

    private fun toProfileR1(profile: AppRoastProfile): ProfileR1 = ProfileR1().apply {
        preHeat = profile.preHeat.toHeat()
        plannedHeats = profile.plannedHeats.map { it.toHeat() }
        crackConfig = profile.crackConfig.toHeat()
        crackConfig2 = profile.crackConfig2.toHeat()
    }

    private fun toProfile(profile: AppRoastProfile): Profile = Profile().apply {
        profileId = profile.cloudId
        profileName = profile.name
        profileRole = profile.role
        supportModel = profile.deviceModel
        supportVoltage = profile.deviceVoltage
        rawBeanWeight = profile.rawBeanWeight
        expectedResult = profile.expectedResult
        coffeeRawBean = profile.coffeeRawBean
        data = toProfileR1(profile)
    }

    /** First-crack reminder temperature: the profile's first-crack setting. */
    private fun crack1Temperature(profile: AppRoastProfile): Double = profile.crackConfig.temperature

    class Factory(application: Application) : BaseViewModel.BaseFactory(application) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = RoastViewModel(application, repository) as T
    }

    companion object {
        /** How many records the user's role keeps; the record insert is limited to it. */
        @JvmStatic
        fun recordIndex(viewModel: RoastViewModel): Int = SessionManager.getInstance().group.recordLimit
    }
}
