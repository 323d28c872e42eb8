/*
 * Runs as a bound service that owns a DatabaseIO background thread and a set of numbered jobs
 * handled on it. The jobs are repository tasks (13, 15), syncing local records while online (17),
 * storing the official profiles (21), fetching profile lists (24, 25), registering the push token
 * (34, 35) and loading CRM messages (36, 37). Jobs reach that thread from SERVICEDB broadcasts
 * through ActivityDataReceiver, from onStateChange when internet is available, and once at startup
 * for 21. Bound clients use a separate Messenger to register (1001, 1002) or to request a reversed
 * profile list (1203). onCreate builds the receiver, thread, observers and network monitor in that
 * order, and onDestroy takes them down.
 */
package com.norlabex.mars.subservice

import android.annotation.SuppressLint
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.provider.Settings
import androidx.core.content.ContextCompat

import com.android.billingclient.api.a0_2
import com.google.android.play.core.assetpacks.AppHelpers
import com.google.gson.Gson
import com.norlabex.mars.CLogger
import com.norlabex.mars.Common
import com.norlabex.mars.CrashHandler
import com.norlabex.mars.FakeSrv
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.AppRoastProfile
import com.norlabex.mars.persistence.entity.LocalProfile
import com.norlabex.mars.beans.auth.LocaleLanguageCode
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.sandbox.Server
import com.norlabex.mars.beans.sandbox.Sort
import com.norlabex.mars.fragments.LiveDataObserver
import com.norlabex.mars.fragments.TaggedObserver
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.repository.callback.CrmRepository
import com.norlabex.mars.repository.callback.CrmResponseCallback
import com.norlabex.mars.repository.callback.ResultFlagCallback
import com.norlabex.mars.repository.callback.TotalCountCallback
import com.sandbox.smart.cn.R

import java.util.Collections
import java.util.HashMap
import java.util.HashSet

import app.api.handlers.ApiManager
import app.api.handlers.ProfileListCallback
import app.api.handlers.ProfileListLoadCallback
import app.api.handlers.ProfilesCallback

import app.subservice.callback.CrmReadListener
import app.subservice.callback.CrmWriteListener
import app.subservice.callback.EmptyCrmCallback
import app.subservice.callback.EmptyCrmListener
import app.subservice.callback.ProfileListForwardHandler
import app.subservice.callback.ProfileListReverseHandler
import app.subservice.callback.ProfileListSuccessHandler

import connectivity.ConnectivityListener
import connectivity.ConnectivityProvider

import crm.CrmListRequest
import crm.PushTokenRequest

import models.SortMap

import requests.DeviceListRequest
import requests.StructRequest

/**
 * The service is its own connectivity listener; it is added in onCreate and removed in onDestroy.
 */
class SubsvrDB : Service(), ConnectivityListener.StateListener {
    private val receiver: ActivityDataReceiver
    val messenger: Messenger
    lateinit var logger: CLogger
    lateinit var networkMonitor: ConnectivityProvider

    /**
     * These defaults hold only until onCreate reads EXTROOT_PATH and EXTAPP_PATH, each of which
     * falls back to "" there.
     */
    var extRootPath: String? = "/e"
    var extAppPath: String? = "/e"
    private val databaseThread = HandlerThread("DatabaseIO")
    var handler: Handler? = null
    private val clients = ArrayList<Messenger>()
    /**
     * synchronizedMap makes each single call atomic; a check followed by a put still needs a lock
     * on the map.
     */
    private val profileCache: MutableMap<String, AppRoastProfile> =
        Collections.synchronizedMap(HashMap())
    @JvmField val pendingUploads: MutableSet<Int> = MarsApplication.instance.pendingUploads

    var user: UserEntity? = null

    /**
     * Both observers are attached with observeForever in onCreate, which ties them to no
     * lifecycle, so onDestroy has to remove them.
     */
    private val profileObserver = LiveDataObserver(this,4)
    private val sessionObserver = TaggedObserver(this,10)

    init {
        // The Messenger's handler is built during construction, so it takes the looper of the
        // thread that creates the service, which for a service is the main thread.
        receiver = ActivityDataReceiver()
        messenger = Messenger(ClientHandler())
    }

    override fun onBind(intent: Intent): IBinder? {
        return messenger.binder
    }

    @SuppressLint("HardwareIds")
    override fun onCreate() {
        super.onCreate()
        startService(Intent(this, FakeSrv::class.java))
        val sharedPreferences = getSharedPreferences("MARS_PREF", MODE_PRIVATE)
        extRootPath = sharedPreferences.getString("EXTROOT_PATH", "")
        extAppPath = sharedPreferences.getString("EXTAPP_PATH", "")
        Common.crashLogPath = sharedPreferences.getString("CRASHLOG_PATH", "")
        Common.eventMotion = sharedPreferences.getString("EVENTMOTION", "")

        // This replaces the default uncaught-exception handler for all threads in the process that
        // have no handler of their own.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())
        // With EXTAPP_PATH missing, extAppPath is "" and the log directory becomes "/JavaLOG".
        val logDir = "$extAppPath/JavaLOG"
        CLogger(logDir, 0)
        logger = CLogger("SubsvrDB")
        logger.logDebug("SubsvrDB onCreate")
        logger.logDebug("tanya : SubsvrDB onCreate")
        logger.logDebug("**********************************************")
        logger.logDebug("\t\t\tSubsvrDB Service Start\t\t\t")
        logger.logDebug("**********************************************")
        logger.logDebug("_szExtRootPath: $extRootPath")
        logger.logDebug("_szExtAppPath: $extAppPath")

        val intentFilter = IntentFilter()
        intentFilter.addAction("com.norlabex.mars.intent.action.ACTIVITYDATA ")
        intentFilter.addAction("com.norlabex.mars.intent.action.SERVICEDB")
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering either action here; the
        // ACTIVITYDATA action keeps its trailing space so it equals the one BleConnectCallback
        // sends.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)

        extRootPath!!.isEmpty()
        (application as MarsApplication).repository

        // The thread has to be started before its looper is read for the handler; jobs then run
        // one at a time, in arrival order.
        databaseThread.start()
        handler = object :Handler(databaseThread.looper){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Unknown codes, including 0 from a broadcast without COMMAND, match no branch and
                // do nothing, and code 1 does nothing either.
                when (msg.what) {
                    1 -> {
                    }
                    13 -> {
                        val isx = (application as MarsApplication).brIdMap
                        val dai = (application as MarsApplication).repository
                        // The repository work runs on brIdMap's serialExecutor, not on the
                        // DatabaseIO thread.
                        isx.serialExecutor.execute(androidx.camera.core.processing.SimpleTaskRunnable(dai, 5))
                    }
                    15 -> {
                        val trac = (application as MarsApplication).brIdMap
                        val dsrepo = (application as MarsApplication).repository
                        trac.serialExecutor.execute(
                            androidx.camera.core.impl.DbQueueRunnable(dsrepo,3))
                    }
                    17 -> {
                        val dao = (application as MarsApplication).database.localRecordDao
                        val idMap = (application as MarsApplication).brIdMap
                        // This reads networkMonitor, which is assigned at the end of onCreate; a
                        // connected state without internet, or any other state, skips the sync.
                        val connectivityState = networkMonitor.currentState()
                        val isConnected = (connectivityState != null && connectivityState is ConnectivityListener.ConnectivityState.ConnectedState
                                && (connectivityState as ConnectivityListener.ConnectivityState.ConnectedState).hasInternet
                                )
                        // Syncs local roast profiles only while online
                        if (isConnected) {
                            idMap.serialExecutor.execute(androidx.room.RecordSyncRunnable(this@SubsvrDB, dao, 1,idMap))
                        }
                    }
                    21 -> {
                        // Loads the bundled official profiles from assets and stores them by role
                        val names = Common.officialProfileNames
                        val repository = (application as MarsApplication).repository
                        val list = ArrayList<LocalProfile>()
                        // replaceAll runs inside the loop with the growing list, so for names A, B
                        // and C the Official role is replaced three times, with 1, 2 and 3
                        // profiles, and ends up holding all three; an empty name list changes
                        // nothing.
                        for (name in names) {
                            // Each path is "Official/<name>.json", so a name X gives
                            // "Official/X.json".
                            val profile = Gson().fromJson(
                                a0_2.F(this@SubsvrDB, String.format("Official/%s.json", name)),
                                Profile::class.java
                            ) as Profile
                            // Each entry keeps the role read from its file, while replaceAll
                            // stores the whole list under ProfileRole.Official.
                            list.add(AppHelpers.toLocalProfile(profile, profile.profileRole))
                            val role = ProfileRole.Official
                            repository.database.shareProfileDao.replaceAll(role.name, list)
                        }
                    }
                    24 -> loadProfilesListFromServer()
                    25 -> loadRoasterProfileListFromServer()

                    34 -> {
                        val sharedPreferences = application.getSharedPreferences("MARS_PREF", MODE_PRIVATE)
                        // Code 34 registers the token for the device alone; it needs FCM_TOKEN,
                        // and ANDROID has to be stored along with it, or androidId!! throws.
                        val fcmToken = sharedPreferences.getString("FCM_TOKEN", null)
                        val androidId = sharedPreferences.getString("ANDROID", null)
                        if (fcmToken != null ) {
                            val lcode = getString(R.string.language_value)
                            val ser = EmptyCrmCallback()
                            // The staging server is used when Common.isStaging() is true, and the
                            // live API otherwise; codes 35 and 37 choose the same way.
                            val server = if (Common.isStaging()) Server.staging else Server.api

                            val pushReq = PushTokenRequest(
                                LocaleLanguageCode.valueOf(lcode),
                                fcmToken, androidId!!
                            )

                            Gson().toJson(pushReq)

                            val call = CrmRepository.crmService.addPushToken(pushReq,
                                server
                            )
                            // When crmService returns a null call, nothing is sent and nothing is
                            // retried.
                            if (call != null) {
                                (call).enqueue(ResultFlagCallback(ser))
                            }
                        }
                    }

                    35 -> {
                        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                        val sharedPreferences = application.getSharedPreferences("MARS_PREF", MODE_PRIVATE)
                        val fcmToken = sharedPreferences.getString("FCM_TOKEN", null)
                        val androidId = sharedPreferences.getString("ANDROID", null)
                        val currentUser = user
                        // Code 35 adds the signed-in user's id, so it does nothing while user is
                        // null, and it needs ANDROID just as 34 does.
                        if (fcmToken != null && currentUser != null) {
                            val lc = applicationContext.getString(R.string.language_value)
                            val userId = currentUser.userId
                            val listener = EmptyCrmListener()
                            val pushReq = PushTokenRequest(
                                LocaleLanguageCode.valueOf(lc),
                                fcmToken, androidId!!, userId
                            )
                            val server = if (Common.isStaging()) Server.staging else Server.api
                            Gson().toJson(pushReq)
                            val call = CrmRepository.crmService.updatePushToken(pushReq, server)
                            if (call != null) {
                                call.enqueue(CrmResponseCallback(listener))
                            }
                        }
                    }

                    36 -> {
                        val cres = CrmReadListener(this@SubsvrDB)

                        val lcode = getString(R.string.language_value)
                        // Code 36 loads the CRM messages for the app's language_value string and
                        // delivers them to CrmReadListener.
                        CrmRepository.loadLocalizedMessages(lcode, cres)
                    }

                    37 -> {
                        val lc = getString(R.string.language_value)
                        val androidId = getSharedPreferences("MARS_PREF", MODE_PRIVATE).getString("ANDROID", null)
                        // Code 37 asks for the CRM list only when ANDROID is stored; the language
                        // goes through LocaleLanguageCode.fromString here, where codes 34 and 35
                        // use valueOf.
                        if (androidId != null) {
                            val cres = CrmWriteListener(this@SubsvrDB)
                            val server = if (Common.isStaging()) Server.staging else Server.api
                            val request = CrmListRequest(
                                LocaleLanguageCode.fromString(lc),
                                server, androidId
                            )
                            val call = CrmRepository.crmService.getCrmList(request)
                            if (call != null) {
                                call.enqueue(TotalCountCallback(cres))
                            }
                        }

                    }
                }
            }
        }
        // Code 21 is queued once per service start, so the Official profiles are rewritten each
        // time onCreate runs.
        handler?.sendEmptyMessage(21)

        (application as MarsApplication).repository.userLiveData().observeForever(profileObserver)

        (application as MarsApplication).repository.database.localRecordDao.getLatestPending().observeForever(sessionObserver)

        // The monitor is created last, with this service as its listener, so onStateChange can
        // only fire once the handler exists.
        val networkDetector = getSystemService(CONNECTIVITY_SERVICE)
            as ConnectivityManager
        networkMonitor = ConnectivityProvider(networkDetector)
        networkMonitor.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.logDebug("onDestroy")
        // Teardown reverses onCreate: the listener and receiver go first so that no new codes
        // arrive, then pending codes are dropped and the thread's looper stops.
        networkMonitor.removeListener(this)
        unregisterReceiver(receiver)

        handler?.removeCallbacksAndMessages(null)
        databaseThread.quit()

        (application as MarsApplication).repository.userLiveData().removeObserver(profileObserver)

        (application as MarsApplication).repository.database.localRecordDao.getLatestPending().removeObserver(sessionObserver)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        logger.logDebug("onLowMemory")
    }



    /**
     * The passed state is ignored in favour of networkMonitor.currentState(); each change that
     * finds a connected state with internet queues one more code 17.
     */
    override fun onStateChange(state: ConnectivityListener.ConnectivityState) {
        val connectivityState = networkMonitor.currentState()
        if (connectivityState != null && connectivityState is ConnectivityListener.ConnectivityState.ConnectedState) {
            val hasInternet = (connectivityState as ConnectivityListener.ConnectivityState.ConnectedState).hasInternet

            if (hasInternet) {
                handler?.sendEmptyMessage(17)
            }
        }
    }
    /**
     * Messages are handled on the looper this handler was built with; the 1203 request is only
     * enqueued here, and its response comes back through ProfilesCallback.
     */
    private inner class ClientHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // clients is a plain list, so registering the same replyTo twice adds it twice,
                // and each 1002 removes one copy.
                1001 -> clients.add(msg.replyTo)
                1002 -> clients.remove(msg.replyTo)

                1203 -> {
                    // This sorts descending on SortMap's second field, where code 24 sorts on the
                    // third, and takes its page and size from buildRequest.
                    val sortMap1 = SortMap(null,  Sort.DESC,null)
                    val request = SubsvrDB.buildRequest(sortMap1)
                    val users = ApiManager.getInstance()
                    val handler = ProfileListReverseHandler(this@SubsvrDB)
                    users.api.getProfileListReverse(request).enqueue(ProfilesCallback(handler))
                }
                else -> super.handleMessage(msg)
            }
        }
    }

    /**
     * Takes the app's broadcasts: a SERVICEDB broadcast queues its COMMAND on the DatabaseIO
     * thread, so any code of the handler can be asked for from within the app; ACTIVITYDATA reports from
     * the BLE services are only logged.
     */
    private inner class ActivityDataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without an action or without a DATA bundle are dropped.
            val action = intent.action ?: return
            val data = intent.getBundleExtra("DATA") ?: return
            // getInt returns 0 when COMMAND is absent.
            val command = data.getInt("COMMAND")
            // compareTo returns 0 only when the two strings are equal.
            if (action.compareTo("com.norlabex.mars.intent.action.SERVICEDB") == 0) {
                handler?.sendEmptyMessage(command)
            } else {
                logger.logDebug("ACTIVITYDATA command $command")
            }
        }
    }

    // For get new profiles list
    private fun loadProfilesListFromServer() {

        val sortMap = SortMap(null, null, Sort.DESC)
        val request = buildRequest(sortMap)
        val users = ApiManager.getInstance()
        val handler = ProfileListSuccessHandler(this@SubsvrDB)
        users.api.getProfileList(request).enqueue(ProfileListLoadCallback(handler))
    }
    private fun loadRoasterProfileListFromServer() {

        // Requests the R1 model's profiles from distributor "BB", with voltage left null and the
        // oldest update first, on page 0 with size 100, as buildRequest uses.
        val deviceListRequest = DeviceListRequest()
        deviceListRequest.setModel(DeviceModel.R1.name)
        deviceListRequest.setVoltage(null)
        deviceListRequest.setPage(PAGE)
        deviceListRequest.setSize(SIZE)
        deviceListRequest.setSortMap(SortMap())
        deviceListRequest.getSortMap().setUpdateDate(Sort.ASC)
        deviceListRequest.setDistributor("BB")

        val users = ApiManager.getInstance()
        val handler = ProfileListForwardHandler(this@SubsvrDB)
        users.api.getDeviceProfileList(deviceListRequest).enqueue(ProfileListCallback(handler))
    }

    companion object {
        const val NO_FLAGS = 0
        /** Read by the CRM list callbacks, which use none of its value. */
        const val COUNT = 0
        private const val PAGE = 0
        private const val SIZE = 100

        /**
         * Builds the shared request for "Roast" structures at version "1", page 0 and size 100,
         * sorted by the caller's SortMap.
         */
        @JvmStatic
        fun buildRequest(sortMap: SortMap): StructRequest {
            val request = StructRequest()
            request.setStructType("Roast")
            request.setStructVersion(1.toString())
            request.setPage(PAGE)
            request.setSize(SIZE)
            request.setSortMap(sortMap)
            return request
        }
    }
}
