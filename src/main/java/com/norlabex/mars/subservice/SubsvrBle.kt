/*
 * Android service that turns app commands into BLE writes, reads, RSSI requests and notification
 * setups for the first connected device, and reports results back by broadcast. Commands arrive as
 * SERVICEMAIN broadcasts in commandReceiver or as binder calls. Most are encoded as hex, from
 * GTMARS command text through Common helpers, passed to sendCommand, wrapped in a PostAction and
 * queued by postAction onto BleThread. BleThread runs one action at a time: it waits on
 * lockCondition while busy is true, sets busy, starts the GATT call, and releaseBusy clears busy
 * once the result is in. ServiceHandler on the main thread configures BleManager, opens queued
 * connects, disconnects devices and tears connections down. A separate signal thread queues an
 * RSSI read for each connected device every five seconds.
 */
package com.norlabex.mars.subservice

import android.app.Application
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.clj.fastble.BleManager
import com.clj.fastble.bluetooth.BleConnector
import com.clj.fastble.bluetooth.MultipleBluetoothController
import com.clj.fastble.bluetooth.SplitWriter
import com.clj.fastble.data.BleDevice
import com.clj.fastble.data.BleScanState
import com.clj.fastble.exception.OtherException
import com.clj.fastble.scan.BleScanRuleConfig
import com.clj.fastble.scan.BleScanner
import com.norlabex.mars.CLogger
import com.norlabex.mars.Common
import com.norlabex.mars.CrashHandler
import com.norlabex.mars.FakeSrv
import com.norlabex.mars.IGTBleInterface
import com.norlabex.mars.beans.AppRoastProfile
import com.norlabex.mars.beans.BaseRoastProfile
import com.norlabex.mars.beans.ControlHeatInfo
import com.norlabex.mars.beans.Device
import com.norlabex.mars.beans.PacketHeat
import com.norlabex.mars.beans.RealtekData.GTMARS
import com.norlabex.mars.beans.device.DeviceInfo
import com.norlabex.mars.ble.BleUuids
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import java.util.Objects
import java.util.Optional
import java.util.UUID
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import java.util.stream.Collectors
import session.SessionManager

class SubsvrBle : Service() {
    /**
     * Both paths start as "/e", but onCreate overwrites them from MARS_PREF, where a missing key
     * yields an empty string; extAppPath then prefixes the JavaLOG directory handed to CLogger.
     */
    var extRootPath: String? = "/e"
    var extAppPath: String? = "/e"

    lateinit var logger: CLogger

    /**
     * Runs every queued GATT action. Its handler can block inside handleMessage while an earlier
     * action is still busy, so later messages wait in the looper queue in the order they were
     * posted.
     */
    val bleThread: HandlerThread = HandlerThread("BleThread")
    /**
     * Created in onCreate only after bleThread has started, and set back to null in onDestroy;
     * postAction checks for null and drops actions while it is unset.
     */
    var bleHandler: Handler? = null

    /**
     * Runs the periodic RSSI poll on its own looper, so the poll's delayed self-messages keep
     * firing even while BleThread is blocked waiting on busy.
     */
    val signalThread: HandlerThread = HandlerThread("BleSignalThread")
    var signalHandler: Handler? = null

    // only one GATT operation runs at a time; the callbacks release the lock
    val lock: ReentrantLock = ReentrantLock()
    /**
     * The only waiter is BleThread's handleMessage; releaseBusy signals it after clearing busy
     * under the same lock.
     */
    val lockCondition: Condition = lock.newCondition()
    /**
     * Guarded by lock. It is set on BleThread just before an action is dispatched and cleared only
     * in releaseBusy; while it is true, every later queued action waits.
     */
    var busy = false

    /**
     * Created while the service object is constructed, so the no-argument Handler binds to that
     * thread's looper, the main thread for a service; messages 11 to 14 therefore run there.
     */
    val mainHandler = ServiceHandler(this)

    /**
     * Exposed to Java callers as a plain field rather than a property; onCreate replaces it with a
     * fresh empty list.
     */
    @JvmField
    var devices: MutableList<BleDevice> = mutableListOf()

    /**
     * The paired list from the last COMMAND 1. It is cleared and refilled only inside that
     * handler, under the service's monitor, and only when Common.skipDeviceSync is false.
     */
    var syncedDevices = ArrayList<Device>()

    /**
     * COMMAND 510 clears this map and sets all fifteen drum, fan and heater parts to false before
     * sending new heat packets.
     */
    val heatPartStates = HashMap<GTMARS, Boolean>()

    /**
     * Order matters here: BleManager is wired up before the first isBluetoothEnabled check, and
     * each HandlerThread is started before its looper is handed to a Handler.
     */
    override fun onCreate() {
        super.onCreate()

        val manager = BleManager.getInstance()
        val app: Application? = application
        // Only the first call fills BleManager. Once its application is set, a later onCreate in
        // the same process keeps the existing adapter, controller and connection maps.
        // bluetoothManager is looked up only when the device reports the BLE feature; the adapter,
        // a new MultipleBluetoothController and a default scan rule are set either way.
        if (manager.application == null && app != null) {
            manager.application = app
            if (app.applicationContext.packageManager
                    .hasSystemFeature("android.hardware.bluetooth_le")
            ) {
                manager.bluetoothManager =
                    manager.application.getSystemService("bluetooth") as BluetoothManager?
            }
            manager.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            manager.controller = MultipleBluetoothController()
            manager.scanRuleConfig = BleScanRuleConfig()
        }

        startService(Intent(this, FakeSrv::class.java))
        val preferences = getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE)
        // Missing preference keys yield empty strings, replacing the "/e" initial values; the
        // crash log path and event motion strings are copied into Common the same way.
        extRootPath = preferences.getString("EXTROOT_PATH", "")
        extAppPath = preferences.getString("EXTAPP_PATH", "")

        Common.crashLogPath = preferences.getString("CRASHLOG_PATH", "")
        Common.eventMotion = preferences.getString("EVENTMOTION", "")

        // Installed process-wide, so an uncaught exception on BleThread or the signal thread also
        // reaches CrashHandler, not only one on the main thread.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())

        // The first CLogger is built with the log directory under extAppPath before the named
        // SubsvrBle logger is created and used.
        CLogger("$extAppPath/JavaLOG", 0)
        logger = CLogger("SubsvrBle")

        logger.logDebug("onCreate")
        logger.logDebug("**********************************************")
        logger.logDebug("\t\t\tSubsvrBle Service Start\t\t\t")
        logger.logDebug("**********************************************")

        logger.logDebug("_szExtRootPath: $extRootPath")
        logger.logDebug("_szExtAppPath: $extAppPath")

        // ACTION_STATE_CHANGED only fires on a change, so an adapter that is already on when the
        // service starts gets configured right away through message 11.
        if (manager.isBluetoothEnabled()) {
            mainHandler.sendEmptyMessage(11)
        }

        devices = mutableListOf()

        syncedDevices = ArrayList()

        // Synchronized because connectDevice adds MACs from whatever thread calls the binder,
        // which can be a binder thread, while ServiceHandler removes them on the main thread.
        pendingMacs = Collections.synchronizedSet(HashSet<String>())

        val filter = IntentFilter()
        filter.addAction("com.norlabex.mars.intent.action.SERVICEMAIN")
        // Not exported, so other apps can't deliver SERVICEMAIN here: RECEIVER_NOT_EXPORTED from
        // Android 13, the app's own signature permission before it.
        ContextCompat.registerReceiver(this, commandReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        // Feeds adapterStateReceiver, which reconfigures BleManager on STATE_ON and tears every
        // connection down on STATE_OFF.
        val adapterFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        registerReceiver(adapterStateReceiver, adapterFilter)

        // The thread must be running before its looper is read on the next line;
        // HandlerThread.getLooper returns null for a thread that has not been started.
        bleThread.start()
        bleHandler = object : Handler(bleThread.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val rec = msg.obj
                // Messages that carry no PostAction in obj, such as a bare sendEmptyMessage, are
                // dropped before any locking or busy handling.
                if (rec !is PostAction) return
                if (rec.isValid()) {
                    lock.lock()
                }
                try {
                    // await gives up the lock while waiting, so releaseBusy can take it to clear
                    // busy and signal. The loop checks busy again after each wakeup.
                    while (busy) {
                        lockCondition.await()
                    }
                    // The GATT call below returns at once. busy stays true until releaseBusy runs,
                    // which holds back the next action until this one has its result.
                    busy = true
                    // what selects the operation: 1000 read, 3000 notification enable, 1999 RSSI
                    // read, 2000 write. postAction translates action codes into these values,
                    // while the signal thread posts 1999 itself.
                    when (msg.what) {
                        1000 -> {
                            handleRead(this@SubsvrBle, rec)
                        }
                        3000 -> {
                            enableNotify(this@SubsvrBle, rec)
                        }
                        1999 -> {
                            readRssi(this@SubsvrBle, rec)
                        }
                        2000 -> {
                            writeData(this@SubsvrBle, rec)
                        }
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } finally {
                    lock.unlock()
                }
            }
        }

        signalThread.start()
        // Each run queues one RSSI action per connected device onto BleThread, where it waits its
        // turn behind reads and writes like any other action.
        signalHandler = object : Handler(signalThread.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val ins = BleManager.getInstance()
                if (ins.isBluetoothEnabled()) {
                    for (device in ins.getConnectedDevices()) {
                        val handler = bleHandler
                        // Sent with what 1999 directly rather than through postAction, whose
                        // mapping has no entry for RSSI actions.
                        handler!!.sendMessage(
                            Message.obtain(
                                handler, 1999, PostAction(
                                    1999,
                                    device, "", "", null
                                )
                            )
                        )
                    }
                    // Reschedules itself only while some device is connected. Once
                    // getConnectedDevices is empty the chain ends, and onCreate is the only other
                    // place in this class that starts it.
                    if (ins.getConnectedDevices().size > 0) signalHandler!!.sendEmptyMessageDelayed(
                        1999,
                        5000
                    )
                } else {
                    // With the adapter off no RSSI is queued, but the check repeats after 10 s as
                    // long as the manager still lists connected devices.
                    if (ins.getConnectedDevices().size > 0) signalHandler!!.sendEmptyMessageDelayed(
                        1999,
                        10000
                    )
                }
            }
        }
        // First poll five seconds after the service starts.
        signalHandler!!.sendEmptyMessageDelayed(1999, 5000)

        val lbFilter = IntentFilter("my.local.intent")
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, lbFilter)
    }

    /**
     * Reacts only to the final STATE_ON and STATE_OFF; intermediate states such as turning on or
     * turning off are ignored.
     */
    val adapterStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                val blueState = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR
                )
                when (blueState) {
                    BluetoothAdapter.STATE_ON -> {
                        // Waits 2 s after STATE_ON before message 11 configures BleManager and
                        // broadcasts COMMAND 11.
                        mainHandler.sendEmptyMessageDelayed(11, 2000)
                    }
                    BluetoothAdapter.STATE_OFF -> {
                        // Message 12 destroys every connection object, COMMAND 14 goes out with a
                        // null MAC, and SessionManager is told which MAC was last known before
                        // lastMac is cleared; clearing it first would pass null to onDisconnected.
                        mainHandler.sendEmptyMessage(12)
                        sendCommandBroadcast(14, null)
                        SessionManager.getInstance().onDisconnected(lastMac)
                        lastMac = null
                    }
                }
            }
        }
    }

    /**
     * Last device MAC reported to SessionManager when the adapter shuts down; both STATE_OFF and
     * message 11 reset it to null.
     */
    var lastMac: String? = null

    /**
     * Reports a status code to activities through a global broadcast. DEVICEINDEX is always 0, and
     * DEVICEMAC may be null, as for the adapter-off COMMAND 14 and the adapter-ready COMMAND 11.
     */
    fun sendCommandBroadcast(command: Int, deviceMac: String?) {
        // The action string ends with a space, and broadcastResult uses the same text. A receiver
        // must register this exact string, trailing space included.
        val intentAction = Intent("com.norlabex.mars.intent.action.ACTIVITYDATA ")
        val bd = Bundle()
        bd.putInt("COMMAND", command)
        bd.putInt("DEVICEINDEX", 0)
        bd.putString("DEVICEMAC", deviceMac)
        intentAction.putExtra("DATA", bd)
        sendBroadcast(intentAction)
    }

    /**
     * Entry point for app commands: the COMMAND value in the DATA bundle selects one case, and
     * most cases encode a GTMARS command for the first connected device and hand it to
     * sendCommand. It runs on the thread that delivers the broadcast, so its Thread.sleep calls
     * hold that thread for their whole duration.
     */
    @Suppress("UNCHECKED_CAST")
    val commandReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A null action also returns here, because the safe call yields null and null is not
            // equal to 0.
            if (intent.action?.compareTo("com.norlabex.mars.intent.action.SERVICEMAIN") != 0) {
                return
            }
            val args = intent.getBundleExtra("DATA")
            // A missing DATA bundle, or a COMMAND with no matching case, does nothing; getInt
            // returns 0 when COMMAND is absent, and no case handles 0.
            if (args != null) when (args.getInt("COMMAND")) {
                1 -> {
                    // DEVICELIST must be present; a missing extra fails the non-null cast and
                    // throws out of onReceive.
                    val devices = args.getSerializable("DEVICELIST") as ArrayList<*>
                    String.format("-- receive -- SYNCDEVICELIST, %d", devices.size)
                    // Held for the whole reconcile, so syncedDevices is replaced and read under
                    // the service's monitor as one step.
                    synchronized(this@SubsvrBle) {
                        // When Common.skipDeviceSync is set the incoming list is ignored entirely,
                        // leaving syncedDevices and every connection as they were.
                        if (!Common.skipDeviceSync) {
                            syncedDevices.clear()
                            syncedDevices.addAll(devices as ArrayList<Device>)

                            val targets: MutableList<BleDevice> = mutableListOf()
                            val macs: MutableList<String> = mutableListOf()

                            // Reconciles the two sets by MAC in both directions. Example:
                            // connected {A, B} and synced {B, C} give targets [A], to be
                            // disconnected, and macs [C], to be connected, while B is left alone.
                            // MAC comparison is exact string equality.
                            for (c in BleManager.getInstance().getConnectedDevices()) {
                                var matched = false
                                for (a in syncedDevices) {
                                    if (c.mac == a.get_oDevDetails().get_szMac()) {
                                        matched = true
                                        break
                                    }
                                }
                                if (!matched) {
                                    c.mac
                                    targets.add(c)
                                }
                            }
                            for (a in syncedDevices) {
                                var matched = false
                                for (c in BleManager.getInstance().getConnectedDevices()) {
                                    if (a.get_oDevDetails().get_szMac() == c.mac) {
                                        matched = true
                                        break
                                    }
                                }
                                if (!matched) {
                                    a.get_oDevDetails().get_szMac()
                                    macs.add(a.get_oDevDetails().get_szMac())
                                }
                            }
                            val targetInfo = targets.stream().map { it.mac }
                                .collect(Collectors.joining())
                            val macsInfo = macs.stream().collect(Collectors.joining())

                            try {
                                for (c in targets) {
                                    c.mac
                                    val m = BleManager.getInstance()
                                    m.getConnectState(c)
                                    // still connected but no longer paired: disconnect it
                                    if (m.getConnectState(c) == 2) {
                                        // The disconnect is deferred 1 s through message 14, which
                                        // looks the device up again among connected devices and
                                        // does nothing if it is gone by then.
                                        mainHandler.sendMessageDelayed(
                                            Message.obtain(mainHandler, 14, c.mac),
                                            1000
                                        )
                                    }
                                }
                                // connectDevice skips MACs that are already pending as well as
                                // malformed addresses. RemoteException comes from the AIDL method
                                // signature, although this is a direct in-process call on the
                                // stub.
                                for (a in macs) {
                                    binder.connectDevice(a)
                                }
                            } catch (e: RemoteException) {
                                e.localizedMessage
                                e.printStackTrace()
                            }
                        }
                    }
                }
                6 -> {
                    try {
                        // A missing DEVICEMAC arrives as null and is rejected by connectDevice's
                        // address check before anything is queued.
                        binder.connectDevice(args.getString("DEVICEMAC"))
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
                621 -> {
                    // VALUE defaults to 0 when absent, so a bare 621 sends fan speed 0; 622 does
                    // the same for drum speed.
                    setFanSpeed(args.getInt("VALUE", 0))
                }
                622 -> {
                    setDrumSpeed(args.getInt("VALUE", 0))
                }
                645 -> {
                    // Sends the parameterless COOLING command text as hex to the first connected
                    // device.
                    sendCooling(this@SubsvrBle)
                }
                646 -> {
                    (args.getSerializable("PROFILEINFO") as AppRoastProfile).name
                    // Sends the three fixed packets of sendDefaultHeatInfo; PROFILEINFO must still
                    // be present, or the non-null cast throws.
                    sendDefaultHeatInfo()
                }
                // Sends nothing when no device is connected. This bypasses postAction and sends
                // what 1000 directly; broadcastResult maps the result of this UUID to COMMAND 30.
                30 -> {
                    val handler = bleHandler
                    val connected = BleManager.getInstance().getConnectedDevices()
                    if (connected.size > 0) handler!!.sendMessage(
                        Message.obtain(
                            handler, 1000, PostAction(
                                1003, connected[0],
                                BleUuids.DEVICE_INFO_SERVICE_UUID.toString(),
                                "00002a25-0000-1000-8000-00805f9b34fb", null
                            )
                        )
                    )
                }
                // Same as 30. broadcastResult maps this UUID to COMMAND 31.
                31 -> {
                    val handler = bleHandler
                    val connected = BleManager.getInstance().getConnectedDevices()
                    if (connected.size > 0) handler!!.sendMessage(
                        Message.obtain(
                            handler, 1000, PostAction(
                                1004, connected[0],
                                BleUuids.DEVICE_INFO_SERVICE_UUID.toString(),
                                "00002a27-0000-1000-8000-00805f9b34fb", null
                            )
                        )
                    )
                }
                32 -> {
                    // A missing INCODE sends nothing; sendInCode pads shorter codes to 16
                    // characters before conversion.
                    val sn = args.getString("INCODE")
                    if (sn != null) sendInCode(sn)
                }

                510 -> {
                    // HEATINFO must be present. Every part state is reset first, then all fan,
                    // heater and drum packets are queued for the first connected device.
                    val info = args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>

                    heatPartStates.clear()
                    heatPartStates[GTMARS.DRUMPART0] = false
                    heatPartStates[GTMARS.DRUMPART1] = false
                    heatPartStates[GTMARS.DRUMPART2] = false
                    heatPartStates[GTMARS.DRUMPART3] = false
                    heatPartStates[GTMARS.DRUMPART4] = false
                    heatPartStates[GTMARS.FANPART0] = false
                    heatPartStates[GTMARS.FANPART1] = false
                    heatPartStates[GTMARS.FANPART2] = false
                    heatPartStates[GTMARS.FANPART3] = false
                    heatPartStates[GTMARS.FANPART4] = false
                    heatPartStates[GTMARS.HEATPART0] = false
                    heatPartStates[GTMARS.HEATPART1] = false
                    heatPartStates[GTMARS.HEATPART2] = false
                    heatPartStates[GTMARS.HEATPART3] = false
                    heatPartStates[GTMARS.HEATPART4] = false

                    // Only the first connected device receives the packets; with none connected
                    // the state reset still happens, but nothing is sent.
                    val bleDevices = BleManager.getInstance().getConnectedDevices()
                    if (bleDevices.size > 0) {
                        val bleDevice = bleDevices[0]

                        // GetPacketList2 splits info by family letter: D for drum, F for fan and R
                        // for heater, the same letters sendHeatPartFor uses.
                        val drumHeats = PacketHeat.GetPacketList2(info, "D")
                        val fanHeats = PacketHeat.GetPacketList2(info, "F")
                        val heaterHeats = PacketHeat.GetPacketList2(info, "R")
                        // Sent in the order fan, heater, drum, although the lists were built drum,
                        // fan, heater. sendCommand only enqueues, so the 100 ms sleeps space the
                        // enqueuing, while BleThread still runs the writes one at a time.
                        for (f in fanHeats) {
                            val data = Bundle()
                            data.putString("roaster_mac", bleDevice.mac)
                            data.putString("sbs_event_type", "CMD")
                            sendCommand(bleDevice.mac, f)
                            try {
                                Thread.sleep(100)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        }
                        for (f in heaterHeats) {
                            val data = Bundle()
                            data.putString("roaster_mac", bleDevice.mac)
                            data.putString("sbs_event_type", "CMD")
                            sendCommand(bleDevice.mac, f)
                            try {
                                Thread.sleep(100)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        }
                        for (f in drumHeats) {
                            val data = Bundle()
                            data.putString("roaster_mac", bleDevice.mac)
                            data.putString("sbs_event_type", "CMD")
                            sendCommand(bleDevice.mac, f)
                            try {
                                Thread.sleep(100)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // Commands 511 to 525 each send one part: 511–515 are fan parts 0–4, 516–520 drum
                // parts 0–4, and 521–525 heater parts 0–4. Example: 513 sends fan part 2. Here a
                // missing HEATINFO is allowed and is passed on as null.
                511 -> sendHeatPartFor(
                    GTMARS.FANPART0,
                    args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>?
                )
                512 -> sendHeatPartFor(
                    GTMARS.FANPART1,
                    args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>?
                )
                513 -> sendHeatPartFor(
                    GTMARS.FANPART2,
                    args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>?
                )
                514 -> sendHeatPartFor(
                    GTMARS.FANPART3,
                    args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>?
                )
                515 -> sendHeatPartFor(
                    GTMARS.FANPART4,
                    args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>?
                )
                516 -> sendHeatPartFor(
                    GTMARS.DRUMPART0,
                    args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>?
                )
                517 -> sendHeatPartFor(
                    GTMARS.DRUMPART1,
                    args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>?
                )
                518 -> sendHeatPartFor(
                    GTMARS.DRUMPART2,
                    args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>?
                )
                519 -> sendHeatPartFor(
                    GTMARS.DRUMPART3,
                    args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>?
                )
                520 -> sendHeatPartFor(
                    GTMARS.DRUMPART4,
                    args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>?
                )
                521 -> sendHeatPartFor(
                    GTMARS.HEATPART0,
                    args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>?
                )
                522 -> sendHeatPartFor(
                    GTMARS.HEATPART1,
                    args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>?
                )
                523 -> sendHeatPartFor(
                    GTMARS.HEATPART2,
                    args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>?
                )
                524 -> sendHeatPartFor(
                    GTMARS.HEATPART3,
                    args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>?
                )
                525 -> sendHeatPartFor(
                    GTMARS.HEATPART4,
                    args.getSerializable("HEATINFO") as ArrayList<ControlHeatInfo>?
                )
                611 -> {
                    // Commands 611 to 613 each send a parameterless GTMARS command, HSTATUS,
                    // ROAST_BEAN_START or HSTOP, as the hex of its text; PROFILEINFO must be
                    // present for the non-null cast.
                    val profile = args.getSerializable("PROFILEINFO") as AppRoastProfile
                    profile.name

                    val manager = BleManager.getInstance()
                    if (manager.getConnectedDevices().size > 0) {
                        val device = manager.getConnectedDevices()[0]
                        val sendCmd = GTMARS.HSTATUS._sendcmd

                        val entityResult = device.mac
                        val data = Bundle()
                        data.putString("roaster_mac", entityResult)
                        data.putString("sbs_event_type", "CMD")

                        sendCommand(device.mac, Common.asciiToHex(sendCmd))
                    }
                }
                612 -> {
                    val profile = args.getSerializable("PROFILEINFO") as AppRoastProfile
                    profile.name

                    val manager = BleManager.getInstance()
                    if (manager.getConnectedDevices().size > 0) {
                        val device = manager.getConnectedDevices()[0]
                        val sendCmd = GTMARS.ROAST_BEAN_START._sendcmd

                        val entityResult = device.mac
                        val data = Bundle()
                        data.putString("roaster_mac", entityResult)
                        data.putString("sbs_event_type", "CMD")

                        sendCommand(device.mac, Common.asciiToHex(sendCmd))
                    }
                }
                613 -> {
                    val profile = args.getSerializable("PROFILEINFO") as AppRoastProfile
                    profile.name

                    val manager = BleManager.getInstance()
                    if (manager.getConnectedDevices().size > 0) {
                        val device = manager.getConnectedDevices()[0]
                        var deviceMac = device.mac
                        val sendCmd = GTMARS.HSTOP._sendcmd

                        val entityResult = device.mac
                        val data = Bundle()
                        data.putString("roaster_mac", entityResult)
                        data.putString("sbs_event_type", "CMD")

                        sendCommand(device.mac, Common.asciiToHex(sendCmd))
                    }
                }
                614 -> {
                    // Commands 614 and 615 cast PROFILEINFO as nullable, so they work without it,
                    // and switch the light through setLight.
                    val profile = args.getSerializable("PROFILEINFO") as AppRoastProfile?

                    setLight(true)
                }
                615 -> {
                    val profile = args.getSerializable("PROFILEINFO") as AppRoastProfile?

                    setLight(false)
                }
                616 -> {
                    // Preheat packet: the hex of the PREHEAT_START text, then Common.toHexShort of
                    // the hold time, then of the temperature; each value is converted with toInt
                    // first.
                    val profile: BaseRoastProfile = args.getSerializable("PROFILEINFO") as AppRoastProfile
                    profile.name

                    val manager = BleManager.getInstance()
                    if (manager.getConnectedDevices().size > 0) {
                        val device = manager.getConnectedDevices()[0]
                        val sendCmd_1 = Common.toHexShort(
                            profile.preHeat.continuousTime.toInt()
                        )
                        val sendCmd_2 = Common.toHexShort(profile.preHeat.temperature.toInt())
                        val sendCmd_3 = GTMARS.PREHEAT_START._sendcmd

                        // Concatenation order is fixed as command, time, temperature; commands 619
                        // and 628 and both warm-up senders keep this same layout.
                        val sendCmd = Common.asciiToHex(sendCmd_3) + sendCmd_1 + sendCmd_2

                        val cmdText = String.format(
                            "%s: %d/%d",
                            sendCmd_3,
                            profile.preHeat.continuousTime.toInt(),
                            profile.preHeat.temperature.toInt()
                        )
                        val entityResult = device.mac
                        val data = Bundle()
                        data.putString("roaster_mac", entityResult)
                        data.putString("sbs_event_type", "CMD")

                        sendCommand(device.mac, sendCmd)
                    }
                }
                617 -> {
                    // Commands 617 and 618 accept a missing PROFILEINFO and send a bare
                    // CURRHEATINFO or COOLINGTIME request.
                    val profile = args.getSerializable("PROFILEINFO") as AppRoastProfile?

                    val manager = BleManager.getInstance()
                    if (manager.getConnectedDevices().size > 0) {
                        val device = manager.getConnectedDevices()[0]
                        val cmd = GTMARS.CURRHEATINFO._sendcmd
                        sendCommand(device.mac, Common.asciiToHex(cmd))
                    }
                }
                618 -> {
                    val profile = args.getSerializable("PROFILEINFO") as AppRoastProfile?

                    val manager = BleManager.getInstance()
                    if (manager.getConnectedDevices().size > 0) {
                        val device = manager.getConnectedDevices()[0]
                        val sendCmd = GTMARS.COOLINGTIME._sendcmd
                        sendCommand(device.mac, Common.asciiToHex(sendCmd))
                    }
                }
                619 -> {
                    // Same packet layout as 616, built from extendHeat and the EXTRATIME text;
                    // PROFILEINFO is required here.
                    val profile = args.getSerializable("PROFILEINFO") as AppRoastProfile

                    val manager = BleManager.getInstance()
                    if (manager.getConnectedDevices().size > 0) {
                        val device = manager.getConnectedDevices()[0]
                        val sendCmd_1 = Common.toHexShort(
                            profile.extendHeat.continuousTime.toInt()
                        )
                        val sendCmd_2 = Common.toHexShort(profile.extendHeat.temperature.toInt())
                        val sendCmd_3 = GTMARS.EXTRATIME._sendcmd

                        val sendCmd = Common.asciiToHex(sendCmd_3) + sendCmd_1 + sendCmd_2

                        val cmdText = String.format(
                            "%s: %d/%d",
                            sendCmd_3,
                            profile.extendHeat.continuousTime.toInt(),
                            profile.extendHeat.temperature.toInt()
                        )
                        val entityResult = device.mac
                        val data = Bundle()
                        data.putString("roaster_mac", entityResult)
                        data.putString("sbs_event_type", "CMD")

                        sendCommand(device.mac, sendCmd)
                    }
                }
                624 -> {
                    val profile = args.getSerializable("PROFILEINFO") as AppRoastProfile
                    // Instant control: heat power goes out first as SINGELHEAT, then after 500 ms
                    // the fan speed, then after another 500 ms the drum speed, each through its
                    // own setter.
                    val heatPower = profile.instanceControl.heatpower
                    val fanSpeed = profile.instanceControl.fanspeed
                    val angle = profile.instanceControl.doorangle
                    val drumSpeed = profile.instanceControl.drumspeed
                    val manager = BleManager.getInstance()
                    if (manager.getConnectedDevices().size > 0) {
                        val device = manager.getConnectedDevices()[0]
                        val gtmars = GTMARS.SINGELHEAT
                        // One toHexByte of heat power follows the hex command text, the same shape
                        // as the fan and drum speed packets.
                        val sendCmd = Common.asciiToHex(gtmars._sendcmd) + Common.toHexByte(heatPower)
                        var devMac = device.mac

                        val cmdText =
                            String.format("%s: %d", gtmars._sendcmd, heatPower)
                        val data = Bundle()
                        data.putString("roaster_mac", devMac)
                        data.putString("sbs_event_type", "CMD")

                        sendCommand(device.mac, sendCmd)
                    }
                    // These sleeps sit outside the connection check, so they run even when no
                    // device is connected; the setters then find none and send nothing.
                    try {
                        Thread.sleep(500)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    setFanSpeed(fanSpeed)
                    try {
                        Thread.sleep(500)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    setDrumSpeed(drumSpeed)
                }
                625 -> {
                    val profile: BaseRoastProfile = args.getSerializable("PROFILEINFO") as AppRoastProfile
                    // Crack packet built inline from crackConfig: the CRACK1 text as hex,
                    // toHexShort of the time, then one toHexByte each for heat power, fan speed,
                    // door angle and drum speed, in that order.
                    val crackConfig1 = profile.crackConfig

                    crackConfig1.toHeat().toString()

                    val manager = BleManager.getInstance()
                    if (manager.getConnectedDevices().size > 0) {
                        val device = manager.getConnectedDevices()[0]
                        val sendCmd_1 =
                            Common.toHexShort(crackConfig1.continuousTime.toInt())
                        val sendCmd_2 = Common.toHexByte(crackConfig1.heatpower)
                        val sendCmd_3 = Common.toHexByte(crackConfig1.fanspeed)
                        val sendCmd_4 = Common.toHexByte(crackConfig1.doorangle)
                        val sendCmd_5 = Common.toHexByte(crackConfig1.drumspeed)

                        val gtmars = GTMARS.CRACK1

                        // Six %s fields, so this is plain concatenation in the listed order with
                        // no separators.
                        val sendCmd = String.format(
                            "%s%s%s%s%s%s", Common.asciiToHex(gtmars._sendcmd),
                            sendCmd_1, sendCmd_2, sendCmd_3, sendCmd_4, sendCmd_5
                        )

                        val cmdText = String.format(
                            "%s: %d/%d/%d/%d", gtmars._sendcmd,
                            crackConfig1.continuousTime.toInt(), crackConfig1.heatpower,
                            crackConfig1.fanspeed, crackConfig1.drumspeed
                        )
                        val entityResult = device.mac
                        val data = Bundle()
                        data.putString("roaster_mac", entityResult)
                        data.putString("sbs_event_type", "CMD")

                        sendCommand(device.mac, sendCmd)
                    }
                }
                626 -> {
                    val profile: BaseRoastProfile = args.getSerializable("PROFILEINFO") as AppRoastProfile
                    // Builds the same CRACK1 layout from crackConfig2 through sendCrack.
                    val crackConfig2 = profile.crackConfig2
                    sendCrack(crackConfig2)
                }
                627 -> {
                    val manager = BleManager.getInstance()
                    if (manager.getConnectedDevices().size > 0) {
                        val device = manager.getConnectedDevices()[0]
                        // Sends the LSTATUS request without reading any extra from the bundle.
                        val cmd = GTMARS.LSTATUS._sendcmd

                        var entityResult = device.mac
                        val data = Bundle()
                        data.putString("roaster_mac", entityResult)
                        data.putString("sbs_event_type", "CMD")

                        sendCommand(device.mac, Common.asciiToHex(cmd))
                    }
                }
                628 -> {
                    val profile: BaseRoastProfile = args.getSerializable("PROFILEINFO") as AppRoastProfile
                    profile.name

                    val manager = BleManager.getInstance()
                    if (manager.getConnectedDevices().size > 0) {
                        val device = manager.getConnectedDevices()[0]
                        val sendCmd_1 = Common.toHexShort(
                            profile.preHeat.continuousTime.toInt()
                        )
                        val sendCmd_2 = Common.toHexShort(profile.preHeat.temperature.toInt())
                        // Same layout as 616, but with the SECURITY_MODE_TO_PREHEAT_START text.
                        val sendCmd_3 = GTMARS.SECURITY_MODE_TO_PREHEAT_START._sendcmd

                        val sendCmd = Common.asciiToHex(sendCmd_3) + sendCmd_1 + sendCmd_2
                        sendCommand(device.mac, sendCmd)
                    }
                }
                629 -> {
                    // Commands 629 and 630 tolerate a missing PROFILEINFO and toggle profile
                    // visibility through setProfileVisible.
                    val profile = args.getSerializable("PROFILEINFO") as AppRoastProfile?

                    setProfileVisible(true)
                }
                630 -> {
                    val profile = args.getSerializable("PROFILEINFO") as AppRoastProfile?

                    setProfileVisible(false)
                }
                631 -> {
                    queryProfileStatus()
                }
                632 -> {
                    sendManualOff()
                }
                633 -> {
                    readControlInfo(this@SubsvrBle)
                }
                634 -> {
                    // Commands 634 to 637 map to metadata slots 0 to 3 for reading.
                    readMetadata(0)
                }
                635 -> {
                    readMetadata(1)
                }
                636 -> {
                    readMetadata(2)
                }
                637 -> {
                    readMetadata(3)
                }
                638 -> {
                    // Commands 638 to 641 write slots 0 to 3; a missing METADATA string sends
                    // nothing.
                    val data = args.getString("METADATA")
                    if (data != null) sendMetadata(0, data)
                }
                639 -> {
                    val data = args.getString("METADATA")
                    if (data != null) sendMetadata(1, data)
                }
                640 -> {
                    val data = args.getString("METADATA")
                    if (data != null) sendMetadata(2, data)
                }
                641 -> {
                    val data = args.getString("METADATA")
                    if (data != null) sendMetadata(3, data)
                }
                642 -> {
                    // Commands 642 and 643 both send preHeat time and temperature and differ only
                    // in the command text: SECURITY_MODE_TO_WARM_UP_START for 642, WARM_UP_1 for
                    // 643.
                    val profile = args.getSerializable("PROFILEINFO") as AppRoastProfile
                    profile.name

                    sendWarmUp(profile)
                }

                643 -> {
                    val profile = args.getSerializable("PROFILEINFO") as AppRoastProfile
                    profile.name

                    sendWarmUp1(profile)
                }

            }
        }
    }

    /**
     * Every bind gets the same binder, whatever the intent carries.
     */
    override fun onBind(args: Intent): IBinder? {
        return binder
    }

    val localReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
            }
        }

    /**
     * Upper-cased MACs with a connect queued; connectDevice uses the set to drop repeats, and
     * message 13 removes entries when it does not connect. onCreate swaps in a fresh set.
     */
    var pendingMacs: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

    /**
     * Binder entry point for clients; commandReceiver also calls connectDevice on it directly from
     * inside the service.
     */
    val binder: IGTBleInterface.Stub = object : IGTBleInterface.Stub() {
        /*
        連線狀態: 在已連線的 devices 裡找出對應的 device, 找不到就回傳 0
         */
        override fun queryIndex(deviceMac: String?): Int =
            findDevice(deviceMac).let { opt ->
                if (opt.isPresent) {
                    // The result is BleManager's connect state for that device. MAC matching is
                    // exact, so a lower-case MAC does not match an upper-case entry and yields 0.
                    BleManager.getInstance().getConnectState(opt.get())
                } else 0
            }

        // Queues a connect rather than connecting: after validation the MAC is recorded in
        // pendingMacs, and message 13 does the work 1 s later on the main thread.
        override fun connectDevice(deviceMac: String?) {
            // stop scanning before connecting
            val scanner = BleScanner.getInstance()
            if (scanner.scanState == BleScanState.STATE_SCANNING) {
                scanner.stopScan()
            }

            // checkBluetoothAddress returns false for null, so the !! below is only reached with a
            // well-formed address.
            if (!BluetoothAdapter.checkBluetoothAddress(deviceMac)) {
                return
            }
            val targetMac = deviceMac!!.uppercase(Locale.getDefault())
            // A MAC that is already pending is ignored, so two calls for the same MAC within the
            // delay post message 13 only once.
            if (!pendingMacs.contains(targetMac)) {
                pendingMacs.add(targetMac)

                mainHandler.sendMessageDelayed(
                    Message.obtain(
                        mainHandler,
                        13,
                        targetMac
                    ), 1000
                )
            }

        }

    }

    /**
     * Undoes onCreate's registrations and stops both threads; BLE connections and the BleManager
     * setup are left as they are.
     */
    override fun onDestroy() {
        super.onDestroy()
        logger.logDebug("onDestroy")
        unregisterReceiver(adapterStateReceiver)
        unregisterReceiver(commandReceiver)
        // Drops any queued 11 to 14 messages, so none of them runs after the service is destroyed.
        mainHandler.removeCallbacksAndMessages(null)

        // Handlers are nulled before their threads quit, so postAction drops new actions instead
        // of posting them to a stopped looper.
        signalHandler = null
        signalThread.quit()
        bleHandler = null
        bleThread.quit()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver)
    }

    /**
     * Like the other senders below, it targets getConnectedDevices()[0] and does nothing when that
     * list is empty.
     */
    fun setLight(on: Boolean) {
        val manager = BleManager.getInstance()
        if (manager.getConnectedDevices().size > 0) {
            val device = manager.getConnectedDevices()[0]
            val sendCmd = (if (on) GTMARS.LIGHTON else GTMARS.LIGHTOFF)._sendcmd
            val entityResult = device.mac
            val data = Bundle()
            data.putString("roaster_mac", entityResult)
            data.putString("sbs_event_type", "CMD")
            sendCommand(device.mac, Common.asciiToHex(sendCmd))
        }
    }

    /**
     * Sends one heat-curve packet: the packet list for the part's family is built from list, and
     * the part number picks an index into it. Example: HEATPART3 with a four-packet R list sends
     * packets[3]; with only three packets it falls back to the fixed HEATPART3 packet.
     */
    fun sendHeatPartFor(gtmars: GTMARS, list: ArrayList<ControlHeatInfo>?) {
        val manager = BleManager.getInstance()
        if (manager.getConnectedDevices().size > 0) {
            val device = manager.getConnectedDevices()[0]
            val packets = ArrayList<String>()
            // Any GTMARS value outside the fifteen parts leaves packets empty and reaches the else
            // branch below.
            when (gtmars) {
                GTMARS.DRUMPART0, GTMARS.DRUMPART1, GTMARS.DRUMPART2, GTMARS.DRUMPART3,
                GTMARS.DRUMPART4 -> packets.addAll(PacketHeat.GetPacketList2(list, "D"))
                GTMARS.FANPART0, GTMARS.FANPART1, GTMARS.FANPART2, GTMARS.FANPART3,
                GTMARS.FANPART4 -> packets.addAll(PacketHeat.GetPacketList2(list, "F"))
                GTMARS.HEATPART0, GTMARS.HEATPART1, GTMARS.HEATPART2, GTMARS.HEATPART3,
                GTMARS.HEATPART4 -> packets.addAll(PacketHeat.GetPacketList2(list, "R"))
                else -> {
                }
            }
            val mac = device.mac
            // the part's packet, or an all-zero packet for that part when none was built
            val packet: String? = when (gtmars) {
                GTMARS.DRUMPART0 -> if (packets.size > 0) packets[0] else "443000000000000000000000000000000000"
                GTMARS.DRUMPART1 -> if (packets.size > 1) packets[1] else "443100000000000000000000000000000000"
                GTMARS.DRUMPART2 -> if (packets.size > 2) packets[2] else "443200000000000000000000000000000000"
                GTMARS.DRUMPART3 -> if (packets.size > 3) packets[3] else "443300000000000000000000000000000000"
                GTMARS.DRUMPART4 -> if (packets.size > 4) packets[4] else "443400000000000000000000000000000000"
                GTMARS.FANPART0 -> if (packets.size > 0) packets[0] else "463000000000000000000000000000000000"
                GTMARS.FANPART1 -> if (packets.size > 1) packets[1] else "463100000000000000000000000000000000"
                GTMARS.FANPART2 -> if (packets.size > 2) packets[2] else "463200000000000000000000000000000000"
                GTMARS.FANPART3 -> if (packets.size > 3) packets[3] else "463300000000000000000000000000000000"
                GTMARS.FANPART4 -> if (packets.size > 4) packets[4] else "463400000000000000000000000000000000"
                GTMARS.HEATPART0 -> if (packets.size > 0) packets[0] else "523000000000000000000000000000000000"
                GTMARS.HEATPART1 -> if (packets.size > 1) packets[1] else "523100000000000000000000000000000000"
                GTMARS.HEATPART2 -> if (packets.size > 2) packets[2] else "523200000000000000000000000000000000"
                GTMARS.HEATPART3 -> if (packets.size > 3) packets[3] else "523300000000000000000000000000000000"
                GTMARS.HEATPART4 -> if (packets.size > 4) packets[4] else "523400000000000000000000000000000000"
                else -> null
            }
            // packet is null only for a GTMARS value that is not one of the fifteen parts, and
            // then nothing is sent.
            if (packet != null) {
                val data = Bundle()
                data.putString("roaster_mac", mac)
                data.putString("sbs_event_type", "CMD")
                sendCommand(mac, packet)
            }
        }
    }

    /**
     * Warm-up packet: the hex of the SECURITY_MODE_TO_WARM_UP_START text, then toHexShort of the
     * preHeat time and then of the temperature.
     */
    fun sendWarmUp(profile: AppRoastProfile) {
        val manager = BleManager.getInstance()
        if (manager.getConnectedDevices().size > 0) {
            val device = manager.getConnectedDevices()[0]
            val sendCmd_1 = Common.toHexShort(profile.preHeat.continuousTime.toInt())
            val sendCmd_2 = Common.toHexShort(profile.preHeat.temperature.toInt())
            val sendCmd = Common.asciiToHex(GTMARS.SECURITY_MODE_TO_WARM_UP_START._sendcmd) +
                    sendCmd_1 + sendCmd_2
            sendCommand(device.mac, sendCmd)
        }
    }

    /**
     * Same byte order as COMMAND 625, built from any ControlHeatInfo, and always sent with the
     * CRACK1 command text.
     */
    fun sendCrack(info: ControlHeatInfo) {
        val manager = BleManager.getInstance()
        if (manager.getConnectedDevices().size > 0) {
            val device = manager.getConnectedDevices()[0]
            val sendCmd_1 = Common.toHexShort(info.continuousTime.toInt())
            val sendCmd_2 = Common.toHexByte(info.heatpower)
            val sendCmd_3 = Common.toHexByte(info.fanspeed)
            val sendCmd_4 = Common.toHexByte(info.doorangle)
            val sendCmd_5 = Common.toHexByte(info.drumspeed)
            val gtmars = GTMARS.CRACK1
            val sendCmd = String.format(
                "%s%s%s%s%s%s", Common.asciiToHex(gtmars._sendcmd),
                sendCmd_1, sendCmd_2, sendCmd_3, sendCmd_4, sendCmd_5
            )
            val entityResult = device.mac
            val cmdText = String.format(
                "%s: %d/%d/%d/%d", gtmars._sendcmd,
                info.continuousTime.toInt(), info.heatpower,
                info.fanspeed, info.drumspeed
            )
            val data = Bundle()
            data.putString("roaster_mac", entityResult)
            data.putString("sbs_event_type", "CMD")
            sendCommand(device.mac, sendCmd)
        }
    }

    /**
     * The packet is the DRUMSPEED text as hex followed by a single toHexByte of speed; setFanSpeed
     * below builds the same shape with FANSPEED.
     */
    fun setDrumSpeed(speed: Int) {
        val manager = BleManager.getInstance()
        if (manager.getConnectedDevices().size > 0) {
            val device = manager.getConnectedDevices()[0]
            val gtmars = GTMARS.DRUMSPEED
            val sendCmd = Common.asciiToHex(gtmars._sendcmd) + Common.toHexByte(speed)
            val entityResult = device.mac
            val cmdText = String.format("%s: %d", gtmars._sendcmd, speed)
            val data = Bundle()
            data.putString("roaster_mac", entityResult)
            data.putString("sbs_event_type", "CMD")
            sendCommand(device.mac, sendCmd)
        }
    }

    fun setFanSpeed(speed: Int) {
        val manager = BleManager.getInstance()
        if (manager.getConnectedDevices().size > 0) {
            val device = manager.getConnectedDevices()[0]
            val gtmars = GTMARS.FANSPEED
            val sendCmd = Common.asciiToHex(gtmars._sendcmd) + Common.toHexByte(speed)
            val entityResult = device.mac
            val cmdText = String.format("%s: %d", gtmars._sendcmd, speed)
            val data = Bundle()
            data.putString("roaster_mac", entityResult)
            data.putString("sbs_event_type", "CMD")
            sendCommand(device.mac, sendCmd)
        }
    }

    /**
     * Queues three fixed packets, 100 ms apart and in this order; they are sent exactly as
     * written, with no GTMARS text added.
     */
    fun sendDefaultHeatInfo() {
        val manager = BleManager.getInstance()
        if (manager.getConnectedDevices().size > 0) {
            val device = manager.getConnectedDevices()[0]
            sendCommand(device.mac, "575200141E00142800143200143C001446")
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            sendCommand(device.mac, "574600141400141E00142800143200143C")
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            sendCommand(device.mac, "574400140A00141400141E001428001432")
        }
    }

    /**
     * Same layout as sendWarmUp, but with the WARM_UP_1 text.
     */
    fun sendWarmUp1(profile: AppRoastProfile) {
        val manager = BleManager.getInstance()
        if (manager.getConnectedDevices().size > 0) {
            val device = manager.getConnectedDevices()[0]
            val sendCmd_1 = Common.toHexShort(profile.preHeat.continuousTime.toInt())
            val sendCmd_2 = Common.toHexShort(profile.preHeat.temperature.toInt())
            val sendCmd = Common.asciiToHex(GTMARS.WARM_UP_1._sendcmd) + sendCmd_1 + sendCmd_2
            sendCommand(device.mac, sendCmd)
        }
    }

    /**
     * Sends the PROFILE_VISIBLE or PROFILE_INVISIBLE text as hex, with no parameters;
     * queryProfileStatus and sendManualOff below follow the same parameterless pattern.
     */
    fun setProfileVisible(visible: Boolean) {
        val manager = BleManager.getInstance()
        if (manager.getConnectedDevices().size > 0) {
            val device = manager.getConnectedDevices()[0]
            val sendCmd =
                (if (visible) GTMARS.PROFILE_VISIBLE else GTMARS.PROFILE_INVISIBLE)._sendcmd
            Common.asciiToHex(sendCmd)
            sendCommand(device.mac, Common.asciiToHex(sendCmd))
        }
    }

    fun queryProfileStatus() {
        val manager = BleManager.getInstance()
        if (manager.getConnectedDevices().size > 0) {
            val device = manager.getConnectedDevices()[0]
            val sendCmd = GTMARS.PROFILE_STATUS._sendcmd
            Common.asciiToHex(sendCmd)
            sendCommand(device.mac, Common.asciiToHex(sendCmd))
        }
    }

    fun sendManualOff() {
        val manager = BleManager.getInstance()
        if (manager.getConnectedDevices().size > 0) {
            val device = manager.getConnectedDevices()[0]
            val sendCmd = Common.asciiToHex(GTMARS.MANUAL_OFF._sendcmd)
            sendCommand(device.mac, sendCmd)
        }
    }

    /**
     * The READ_METADATA text is a format string; index is inserted into it before hex conversion,
     * so slot 2 sends the text with 2 in place.
     */
    fun readMetadata(index: Int) {
        val manager = BleManager.getInstance()
        if (manager.getConnectedDevices().size > 0) {
            val device = manager.getConnectedDevices()[0]
            val sendCmd = Common.asciiToHex(String.format(GTMARS.READ_METADATA._sendcmd, index))
            sendCommand(device.mac, sendCmd)
        }
    }

    /**
     * Sends the INCODE text followed by the padded code, all converted as the hex of their ASCII
     * characters.
     */
    fun sendInCode(code: String) {
        var inCode = code
        val manager = BleManager.getInstance()
        if (manager.getConnectedDevices().size > 0) {
            val device = manager.getConnectedDevices()[0]
            val prefix = GTMARS.INCODE._sendcmd
            // pad with "0" up to 16 characters
            if (inCode.length < 16) {
                // Example: "AB12" gets twelve "0" characters appended to reach 16; a code of 16 or
                // more characters is sent unchanged, not cut.
                val builder = StringBuilder(inCode)
                for (i in inCode.length until 16) {
                    builder.append("0")
                }
                inCode = builder.toString()
            }
            // The prefix and the code are joined before conversion, so the code's characters
            // follow the command bytes directly.
            val sendCmd = Common.asciiToHex(prefix + inCode)
            val entityResult = device.mac
            val cmdText = String.format("%s: %s", GTMARS.INCODE._sendcmd, sendCmd)
            val data = Bundle()
            data.putString("roaster_mac", entityResult)
            data.putString("sbs_event_type", "CMD")
            sendCommand(device.mac, sendCmd)
        }
    }

    /**
     * Writes one of four metadata slots: the slot's GTMARS text is a format string filled with the
     * padded value, and the whole result is sent as the hex of its ASCII.
     */
    fun sendMetadata(index: Int, metadata: String) {
        var value = metadata
        val manager = BleManager.getInstance()
        if (manager.getConnectedDevices().size > 0) {
            val device = manager.getConnectedDevices()[0]
            val format = when (index) {
                0 -> GTMARS.METADATA0._sendcmd
                1 -> GTMARS.METADATA1._sendcmd
                2 -> GTMARS.METADATA2._sendcmd
                3 -> GTMARS.METADATA3._sendcmd
                else -> ""
            }
            // pad with "0" up to 16 characters
            if (value.length < 16) {
                // Same padding rule as sendInCode: shorter values are filled with "0" to 16
                // characters, and longer ones pass through unchanged.
                val builder = StringBuilder(value)
                for (i in value.length until 16) {
                    builder.append("0")
                }
                value = builder.toString()
            }
            // Example: slot 1 with "abc" formats METADATA1's text with "abc" followed by thirteen
            // "0" characters, then converts the whole string to hex.
            val sendCmd = Common.asciiToHex(String.format(format, value))
            val entityResult = device.mac
            val cmdText = String.format("%s: %s", GTMARS.METADATA0._sendcmd, sendCmd)
            val data = Bundle()
            data.putString("roaster_mac", entityResult)
            data.putString("sbs_event_type", "CMD")
            sendCommand(device.mac, sendCmd)
        }
    }

    /**
     * Every sender ends here. value is a hex string, and the bytes are queued as action 2001, a
     * write to WRITE_UUID in SERVICE_UUID. If deviceMac is no longer among the connected devices
     * nothing is queued and no error is raised.
     */
    fun sendCommand(deviceMac: String?, value: String?) {
        val opt = findDevice(deviceMac)
        if (opt.isPresent) {
            // Common.hexToBytes turns the hex text into the payload bytes that writeData later
            // splits by splitWriteNum.
            val bytes = Common.hexToBytes(value)
            postAction(
                PostAction(
                    2001, opt.get(), BleUuids.SERVICE_UUID.toString(),
                    BleUuids.WRITE_UUID.toString(), bytes
                )
            )
        }
    }

    /**
     * Maps action codes onto BleThread message codes. Any other code is dropped, and so is every
     * action after onDestroy has nulled bleHandler.
     */
    fun postAction(action: PostAction) {
        val handler = bleHandler
        if (handler != null) {
            // 2001 becomes a 2000 write, 3001 a 3000 notification enable, and 1001, 1003 and 1004
            // all become a 1000 read.
            when (action.msg) {
                2001 -> handler.sendMessage(Message.obtain(handler, 2000, action))
                3001 -> handler.sendMessage(Message.obtain(handler, 3000, action))
                1001, 1003, 1004 -> handler.sendMessage(Message.obtain(handler, 1000, action))
            }
        }
    }

    /**
     * Main-thread handler for connection management: 11 configures BleManager and scanning, 12
     * destroys all connections, 13 opens a queued connect, and 14 disconnects one device.
     */
    class ServiceHandler(ble: SubsvrBle) : Handler() {
        /**
         * Weak, so delayed messages of up to 2 s do not keep a destroyed service reachable; once
         * the service is collected, each message is ignored.
         */
        val ownerRef: WeakReference<SubsvrBle> = WeakReference<SubsvrBle>(ble)
        override fun handleMessage(msg: Message) {
            msg.what
            val ble = ownerRef.get()
            if (ble != null) {
                when (msg.what) {
                    // Applies only when the adapter is on, so a delayed 11 that arrives after
                    // Bluetooth went off again changes nothing.
                    11 -> {
                        val ins = BleManager.getInstance()
                        ins.isBluetoothEnabled()
                        if (ins.isBluetoothEnabled()) {
                            // One reconnect attempt after 5 s, a 10 s connect limit, and a 5 s
                            // operateTimeout, which is the delay used for the read, notify and
                            // RSSI messages in the companion functions.
                            ins.reconnectCount = 1
                            ins.reconnectInterval = 5000L

                            // writeData sends payloads longer than this 20 in chunks through
                            // SplitWriter.
                            ins.splitWriteNum = 20
                            ins.connectOverTime = 10000L

                            ins.operateTimeout = 5000
                            val names = BleUuids.DEVICE_NAMES
                            // Scans match by device name with fuzzy matching, with no service UUID
                            // or MAC filter and no auto-connect, and stop after 10 s.
                            val rule = BleScanRuleConfig().let {
                                it.serviceUuids = null
                                it.deviceNames = names
                                it.deviceMac = null
                                it.autoConnect = false
                                it.fuzzy = true
                                it.scanTimeout = 10000L
                                it
                            }
                            ins.scanRuleConfig = rule
                            ins.getConnectedDevices().size
                            // Clears lastMac and the session's connected device, then broadcasts
                            // COMMAND 11 to report that the adapter is ready.
                            ble.lastMac = null
                            val session = SessionManager.getInstance()
                            session.connectedDevice.postValue(null)
                            ble.sendCommandBroadcast(11, null)
                        }
                    }
                    12 -> {
                        BleManager.getInstance().controller?.let {
                            synchronized(it) {
                                // Under the controller's lock, destroys every connected and
                                // temporary connection object and empties both maps.
                                for (entry in it.connectedMap.entries) {
                                    entry.value.destroy()
                                }
                                it.connectedMap.clear()
                                for (entry in it.tempMap.entries) {
                                    entry.value.destroy()
                                }
                                it.tempMap.clear()
                            }
                        }
                    }
                    // The delayed connect from connectDevice; unless Common.canConnect allows it,
                    // it only removes the MAC from pendingMacs. An invalid address is reported with broadcast
                    // 17 and removed from pendingMacs.
                    13 -> {
                        Objects.toString(msg.obj)
                        val obj = msg.obj
                        if (obj != null) {
                            val mac = obj.toString().uppercase(Locale.getDefault())
                            if (Common.canConnect(ble)) {
                                if (BluetoothAdapter.checkBluetoothAddress(mac)) {
                                    val ins = BleManager.getInstance()
                                    val id: String = msg.obj.toString()
                                    // The connect uses the upper-cased MAC for its callback and a
                                    // BleDevice that wraps the adapter's remote device.
                                    val singleCallback = BleConnectCallback(ble, mac)
                                    val newDevice: BluetoothDevice = ins.bluetoothAdapter.getRemoteDevice(id)
                                    val device = BleDevice(newDevice, 0, null, 0L)
                                    ins.connect(device, singleCallback)
                                } else {
                                    //未作連線
                                    ble.sendCommandBroadcast(17, mac)
                                    if (ble.pendingMacs.contains(mac)) ble.pendingMacs
                                        .remove(mac)
                                }
                            } else {
                                ble.pendingMacs.remove(mac)
                            }
                        }
                    }
                    // Disconnects the connected device whose MAC equals msg.obj and broadcasts
                    // COMMAND 14 for it; if no device matches, no broadcast is sent.
                    14 -> {
                        Objects.toString(msg.obj)
                        var target: BleDevice? = null
                        // The comparison is exact; command 1 passes the BleDevice's own mac, so
                        // its devices match here.
                        for (c in BleManager.getInstance().getConnectedDevices()) {
                            if (c.mac == msg.obj.toString()) {
                                target = c
                                break
                            }
                        }
                        if (target != null) {
                            val controller = BleManager.getInstance().controller
                            if (controller != null) {
                                synchronized(controller) {
                                    val containsKey = synchronized(controller) {
                                        controller.connectedMap.containsKey(target.key)
                                    }
                                    if (containsKey) {
                                        val bluetooth = controller.getBluetooth(target)
                                        synchronized(bluetooth) {
                                            // isActiveDisconnect is set before disconnect() under
                                            // the same lock on that connection object, so other
                                            // threads that take this lock see both together.
                                            bluetooth.isActiveDisconnect = true
                                            bluetooth.disconnect()
                                        }
                                    }
                                }
                            }

                            ble.sendCommandBroadcast(14, target.mac)
                        }
                    }
                }
            }
        }

    }

    /**
     * What SubsvrBleScanCallback reports into: the service whose device list it fills.
     */
    class ScanCallbackHost(@JvmField val owner: SubsvrBle)

    /**
     * One queued GATT request: msg is the action code that postAction maps, service and
     * characteristic are UUID strings, and data is used only for writes.
     */
    class PostAction(
        val msg: Int, val device: BleDevice, val service: String?,
        val characteristic: String?, val data: ByteArray?
    ) {
        /**
         * Requires a positive msg and non-null service and characteristic strings. The RSSI
         * actions built by the signal thread pass this check because their strings are non-null.
         */
        fun isValid(): Boolean {
            return msg > 0 && device != null && service != null && characteristic != null
        }

        /**
         * data is left out of the text, so logging an action never prints the payload bytes.
         */
        override fun toString(): String {
            return "PostAction{" +
                    "msg=" + msg +
                    ", device=" + device +
                    ", service='" + service + '\'' +
                    ", characteristic='" + characteristic + '\'' +
                    '}'
        }
    }

    companion object {
        const val ZERO = 0

        /**
         * Starts a characteristic read whose value arrives through BleNotifyCallback. Failures
         * visible up front, such as no connection or no read property, go to onReadFailure without
         * any GATT call.
         */
        @JvmStatic
        fun handleRead(ble: SubsvrBle, action: PostAction) {
            val manager = BleManager.getInstance()
            val device = action.device
            val serviceUuid = action.service
            val characteristicUuid = action.characteristic
            val callback = BleNotifyCallback(ble, action)
            // getBluetooth gives the connection object for the device; null means the controller
            // holds none, which is reported as a failure.
            val bluetooth = manager.controller.getBluetooth(device)
            if (bluetooth == null) {
                callback.onReadFailure(OtherException("This device is not connected!"))
            } else {
                val connector = BleConnector(bluetooth)
                connector.withUuid(serviceUuid, characteristicUuid)
                val characteristic = connector.characteristic
                // Bit value 2 in properties is BluetoothGattCharacteristic.PROPERTY_READ.
                if (characteristic != null && (characteristic.properties and 2) > 0) {
                    connector.handler.removeMessages(65)
                    // The callback is registered under the characteristic UUID on the connection,
                    // and a message for it is scheduled on the connector's handler after
                    // operateTimeout ms; any earlier message with the same code is removed first.
                    callback.key = characteristicUuid
                    callback.handler = connector.handler
                    synchronized(bluetooth) {
                        bluetooth.addReadCallback(characteristicUuid, callback)
                    }
                    val handler = connector.handler
                    handler.sendMessageDelayed(
                        handler.obtainMessage(65, callback),
                        manager.operateTimeout.toLong()
                    )
                    // readCharacteristic returning false means no request went out, so the
                    // scheduled message is removed and the failure is reported at once.
                    if (!connector.gatt.readCharacteristic(connector.characteristic)) {
                        connector.handler.removeMessages(65)
                        callback.onReadFailure(OtherException("gatt readCharacteristic fail"))
                    }
                } else {
                    callback.onReadFailure(OtherException("this characteristic not support read!"))
                }
            }
        }

        // frees the BLE queue for its next action
        @JvmStatic
        fun releaseBusy(ble: SubsvrBle) {
            val lock = ble.lock
            // Blocks until BleThread's handleMessage has left its locked section. ReentrantLock
            // also lets this run on BleThread itself while that thread still holds the lock.
            lock.lock()
            try {
                ble.busy = false
                // signal is enough because BleThread is the only thread that waits on this
                // condition.
                ble.lockCondition.signal()
            } finally {
                lock.unlock()
            }
        }

        /**
         * Forwards a read result as the same trailing-space ACTIVITYDATA action that
         * sendCommandBroadcast uses, with VALUE and DEVICEMAC filled for every characteristic.
         */
        @JvmStatic
        fun broadcastResult(ble: SubsvrBle, deviceMac: String?, action: PostAction, value: String?) {
            val intent = Intent("com.norlabex.mars.intent.action.ACTIVITYDATA ")
            val bundle = Bundle()
            // The characteristic picks COMMAND. For any other characteristic COMMAND is never put,
            // so a receiver's getInt reads 0.
            when (action.characteristic) {
                "00002a25-0000-1000-8000-00805f9b34fb" -> {
                    bundle.putInt("COMMAND", 30)
                    // A null value is parsed as an empty string. Voltage and device info are
                    // posted with postValue, which can be called from this non-main thread.
                    val info = DeviceInfo(value ?: "")
                    SessionManager.getInstance().voltage.postValue(info.appUsedVoltage.value)
                    val session = SessionManager.getInstance()
                    session.deviceInfo.postValue(info)
                }
                "00002a26-0000-1000-8000-00805f9b34fb" -> {
                    bundle.putInt("COMMAND", 15)
                    SessionManager.getInstance().firmwareRevision.postValue(value)
                }
                "00002a27-0000-1000-8000-00805f9b34fb" -> {
                    bundle.putInt("COMMAND", 31)
                }
            }
            bundle.putInt("DEVICEINDEX", 0)
            bundle.putString("VALUE", value)
            bundle.putString("DEVICEMAC", deviceMac)
            intent.putExtra("DATA", bundle)
            ble.sendBroadcast(intent)
        }

        /**
         * Writes action.data to the characteristic. Payloads up to splitWriteNum bytes go out in
         * one write, and longer ones through SplitWriter in chunks. A null payload or a missing
         * connection goes straight to onWriteFailure.
         */
        @JvmStatic
        fun writeData(ble: SubsvrBle, action: PostAction) {
            val manager = BleManager.getInstance()
            val callback = BleWriteCallback(ble, action)
            val data = action.data
            if (data == null) {
                callback.onWriteFailure(OtherException("data is Null!"))
            } else {
                // The connection is looked up again at run time, so a device that disconnected
                // while this action waited in the queue fails here.
                val bluetooth = manager.controller.getBluetooth(action.device)
                if (bluetooth == null) {
                    callback.onWriteFailure(OtherException("This device not connect!"))
                } else {
                    val length = data.size
                    val splitNum = manager.splitWriteNum
                    val serviceUuid = action.service
                    val characteristicUuid = action.characteristic
                    if (length > splitNum) {
                        // too long for one packet: split it and write the parts in order
                        val splitter = SplitWriter()
                        splitter.bluetooth = bluetooth
                        splitter.serviceUuid = serviceUuid
                        splitter.writeUuid = characteristicUuid
                        // sendNextOnSuccess makes each chunk wait for the previous chunk's
                        // success, with no extra delay in between.
                        splitter.sendNextOnSuccess = true
                        splitter.interval = 0L
                        val count = manager.splitWriteNum
                        splitter.callback = callback
                        if (count < 1) {
                            throw IllegalArgumentException("split count should higher than 0!")
                        }
                        val queue = LinkedList<ByteArray>()
                        // The chunk count is size divided by count, rounded up. Example with count
                        // 20: 45 bytes gives 45 / 20 + 1 = 3 chunks of 20, 20 and 5, while 40
                        // bytes gives exactly 2 chunks of 20.
                        val packages = if (data.size % count == 0) {
                            data.size / count
                        } else {
                            Math.round((data.size / count + 1).toFloat())
                        }
                        if (packages > 0) {
                            for (i in 0 until packages) {
                                val bytes: ByteArray
                                // Every chunk except the last copies count bytes from offset i *
                                // count; the last takes the remainder, or a full count when the
                                // size divides evenly.
                                if (packages != 1 && i != packages - 1) {
                                    bytes = ByteArray(count)
                                    System.arraycopy(data, i * count, bytes, 0, count)
                                } else {
                                    val lastLength = if (data.size % count == 0) {
                                        count
                                    } else {
                                        data.size % count
                                    }
                                    val offset = i * count
                                    bytes = ByteArray(lastLength)
                                    System.arraycopy(data, offset, bytes, 0, lastLength)
                                }
                                queue.offer(bytes)
                            }
                        }
                        splitter.queue = queue
                        splitter.total = queue.size
                        splitter.start()
                    } else {
                        // Payloads at or under splitWriteNum go out in a single characteristic
                        // write.
                        val connector = BleConnector(bluetooth)
                        connector.withUuid(serviceUuid, characteristicUuid)
                        connector.write(data, callback, characteristicUuid)
                    }
                }
            }
        }

        /**
         * Queues the READ_CONTROL_INFO text as a write through sendCommand.
         */
        @JvmStatic
        fun readControlInfo(ble: SubsvrBle) {
            val manager = BleManager.getInstance()
            if (manager.getConnectedDevices().size > 0) {
                val device = manager.getConnectedDevices()[0]
                val sendCmd = GTMARS.READ_CONTROL_INFO._sendcmd
                ble.sendCommand(device.mac, Common.asciiToHex(sendCmd))
            }
        }

        @JvmStatic
        fun sendCooling(ble: SubsvrBle) {
            val manager = BleManager.getInstance()
            if (manager.getConnectedDevices().size > 0) {
                val device = manager.getConnectedDevices()[0]
                val sendCmd = GTMARS.COOLING._sendcmd
                val entityResult = device.mac
                val data = Bundle()
                data.putString("roaster_mac", entityResult)
                data.putString("sbs_event_type", "CMD")
                ble.sendCommand(device.mac, Common.asciiToHex(sendCmd))
            }
        }

        /**
         * Enables notifications on one characteristic in two steps, first locally and then on the
         * peripheral. Any failed step removes the scheduled message before calling
         * onNotifyFailure.
         */
        @JvmStatic
        fun enableNotify(ble: SubsvrBle, action: PostAction) {
            if (action.isValid()) {
                val manager = BleManager.getInstance()
                val device = action.device
                val serviceUuid = action.service
                val characteristicUuid = action.characteristic
                val callback = BleNotifyCallback2(ble, action)
                val bluetooth = manager.controller.getBluetooth(device)
                if (bluetooth == null) {
                    callback.onNotifyFailure()
                } else {
                    val connector = BleConnector(bluetooth)
                    connector.withUuid(serviceUuid, characteristicUuid)
                    val characteristic = connector.characteristic
                    // 0x10 is BluetoothGattCharacteristic.PROPERTY_NOTIFY; without it no message
                    // has been scheduled, so the failure is reported directly.
                    if (characteristic != null && (characteristic.properties and 0x10) > 0) {
                        connector.removeNotifyTimeout()
                        callback.key = characteristicUuid
                        callback.handler = connector.handler
                        synchronized(bluetooth) {
                            bluetooth.addNotifyCallback(characteristicUuid, callback)
                        }
                        val handler = connector.handler
                        // Scheduled before any GATT call, which is why each failure branch below
                        // removes it first.
                        handler.sendMessageDelayed(
                            handler.obtainMessage(17, callback),
                            manager.operateTimeout.toLong()
                        )
                        val gatt = connector.gatt
                        val notifyCharacteristic = connector.characteristic
                        if (gatt != null && notifyCharacteristic != null) {
                            // setCharacteristicNotification only enables delivery inside this
                            // phone's stack; the peripheral starts sending only after its client
                            // characteristic configuration descriptor, 0x2902, is written with
                            // ENABLE_NOTIFICATION_VALUE.
                            if (!gatt.setCharacteristicNotification(notifyCharacteristic, true)) {
                                connector.removeNotifyTimeout()
                                callback.onNotifyFailure()
                            } else {
                                val descriptor = notifyCharacteristic.getDescriptor(
                                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
                                )
                                if (descriptor == null) {
                                    connector.removeNotifyTimeout()
                                    callback.onNotifyFailure()
                                } else {
                                    descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                    // writeDescriptor returning false means the request was not
                                    // sent, so no descriptor result will arrive.
                                    if (!gatt.writeDescriptor(descriptor)) {
                                        connector.removeNotifyTimeout()
                                        callback.onNotifyFailure()
                                    }
                                }
                            }
                        } else {
                            connector.removeNotifyTimeout()
                            callback.onNotifyFailure()
                        }
                    } else {
                        callback.onNotifyFailure()
                    }
                }
            }
        }

        /**
         * Requests the remote RSSI for action.device; the result arrives through BleLinkCallback,
         * and service and characteristic are not used.
         */
        @JvmStatic
        fun readRssi(ble: SubsvrBle, action: PostAction) {
            if (action.isValid()) {
                val manager = BleManager.getInstance()
                val device = action.device
                val callback = BleLinkCallback(ble, action)
                val bluetooth = manager.controller.getBluetooth(device)
                if (bluetooth == null) {
                    callback.onRssiFailure()
                } else {
                    val connector = BleConnector(bluetooth)
                    connector.handler.removeMessages(81)
                    callback.handler = connector.handler
                    synchronized(bluetooth) {
                        bluetooth.addRssiCallback(callback)
                    }
                    val handler = connector.handler
                    handler.sendMessageDelayed(
                        handler.obtainMessage(81, callback),
                        manager.operateTimeout.toLong()
                    )
                    // A refused readRemoteRssi cancels the scheduled message and reports failure
                    // at once, with no result still pending.
                    if (!connector.gatt.readRemoteRssi()) {
                        connector.handler.removeMessages(81)
                        callback.onRssiFailure()
                    }
                }
            }
        }

        /**
         * Linear search of the connected devices by exact MAC string; it returns the first match,
         * or empty when none matches.
         */
        @JvmStatic
        fun findDevice(deviceMac: String?): Optional<BleDevice> {
            for (device in BleManager.getInstance().getConnectedDevices()) {
                if (device.mac == deviceMac) {
                    return Optional.of(device)
                }
            }
            return Optional.empty()
        }
    }
}
