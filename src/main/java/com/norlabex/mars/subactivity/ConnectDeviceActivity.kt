/*
 * Pairing screen for a Bluetooth LE device, switching between a disconnected, a scanning and a
 * connected fragment under the placeholder view. setupFragments creates the fragments, binds the
 * BLE service and starts the RTK service. afterContentSetup observes the session's current device
 * and connect flag and registers the command receiver; onDestroy undoes the binding and the
 * receiver. startScan checks permissions, location (below Android S) and the adapter before the
 * scanning fragment appears. Each device update goes through onDeviceUpdate, which may also use
 * the launch-intent extras once: a path broadcast when the MAC matches, and a firmware download
 * into the cache dir.
 */
package com.norlabex.mars.subactivity

import callback.DownloadCallback

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.clj.fastble.data.BleDevice
import com.norlabex.mars.ChangeObserver
import com.norlabex.mars.Common
import com.norlabex.mars.FileDownloadSource
import com.norlabex.mars.IGTBleInterface
import com.norlabex.mars.TimeoutHttpClient
import com.norlabex.mars.beans.FirmwareInfo
import com.norlabex.mars.fragments.ActivityResultDispatcher
import com.norlabex.mars.fragments.BleDisconnectFragment
import com.norlabex.mars.fragments.FragBleDeviceConnect
import com.norlabex.mars.fragments.ScanningFragment
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.subservice.SubsvrBle
import com.norlabex.mars.subservice.SubsvrRtk
import com.sandbox.smart.cn.R

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import session.SessionManager

import okhttp3.OkHttpClient

import java.io.File
import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

class ConnectDeviceActivity : BaseSubActivity(), BleDisconnectFragment.ScanListener,
    ScanningFragment.ServiceProvider {
    /**
     * Delegates.notNull throws if read before it is assigned; setupFragments sets it before
     * binding, so onDestroy depends on setupFragments having run.
     */
    private var isBindBleSubService: Boolean by Delegates.notNull()
    /**
     * Points at this activity itself; it is assigned in setupFragments and used by the receiver
     * and onDeviceUpdate for strings and toasts.
     */
    private lateinit var context: ConnectDeviceActivity
    private lateinit var fragDisconnected: BleDisconnectFragment
    private lateinit var fragScanning: ScanningFragment
    private lateinit var fragConnected: FragBleDeviceConnect
    var bleDevice: BleDevice? = null
    private var subService: IGTBleInterface? = null
    /**
     * These three come from launch-intent extras in onCreate and are null when an extra is absent.
     * onDeviceUpdate sets them to null after first use, so each acts only once.
     */
    private var incodePath1: String? = ""
    private var incodePath2: String? = ""
    private var firmwareVersion: String? = ""
    private val firmwareInfo = FirmwareInfo()
    /**
     * Set when the user leaves the enable-Bluetooth prompt without RESULT_OK, so onResume stops
     * re-prompting; a later accepted prompt clears it.
     */
    private var bluetoothPromptDeclined = false
    private val disposables = CompositeDisposable()
    /**
     * Lazy, so the HTTP client is built only when the first firmware download starts.
     */
    private val fileDownloader by lazy {
        TimeoutHttpClient(
            OkHttpClient.Builder().build()
        )
    }
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            className: ComponentName,
            service: IBinder
        ) {
            subService = IGTBleInterface.Stub.asInterface(service)
            isBindBleSubService = true
        }

        // Only the interface is cleared; the bound flag stays true so onDestroy still unbinds.
        override fun onServiceDisconnected(arg0: ComponentName) {
            subService = null
        }
    }
    /**
     * Only broadcasts whose action equals the filter string in afterContentSetup, trailing space
     * included, get past the check; changing one string without the other stops all delivery.
     */
    private val messageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            action ?: return
            if ("com.norlabex.mars.intent.action.ACTIVITYDATA ".compareTo(action) != 0) {
                return
            }
            // The payload is a Bundle under "DATA" with an int "COMMAND"; a missing bundle is
            // ignored, and a missing COMMAND reads as 0 and falls to the empty else branch.
            val b = intent.getBundleExtra("DATA")
            if (b != null) {
                when (b.getInt("COMMAND")) {
                    17 -> {
                        this@ConnectDeviceActivity.apply {
                            // Command 17 shows the failure dialog and returns to the disconnected
                            // fragment.
                            MessageDialog(
                                this.context.getString(R.string.connect_fail),
                                this.context.getString(R.string.connect_fail_and_retry),
                                this.context.getString(R.string.ok)
                            ).show(supportFragmentManager, TAG)
                            showFragment(fragDisconnected, "f_device_disconnected")
                        }
                    }

                    18 -> {
                        // Command 18 relays two booleans, each false when its key is missing, into
                        // session LiveData.
                        val RELAY_KEY_BLE_MAC_VALUE =
                            b.getBoolean("VALUE", false)
                        val Min_Firmware_Update =
                            b.getBoolean(
                                "MINFIRMWARE",
                                false
                            )
                        val RELAY_KEY_BLE_MAC_ADDRESS =
                            b.getString(
                                "DEVICEMAC",
                                "-"
                            )
                        // postValue hands the values to the main thread, so observers such as
                        // connectStateObserver run there.
                        SessionManager.getInstance().flagConnectState.postValue(RELAY_KEY_BLE_MAC_VALUE)
                        SessionManager.getInstance().flagFirmWareMinVerion.postValue(Min_Firmware_Update)
                    }
                    else -> {}
                }
            }
        }
    }
    /**
     * Each device emission, including null, is handled by the companion's onDeviceUpdate.
     */
    private val deviceObserver = Observer<BleDevice?> { currentDevice ->
        onDeviceUpdate(this, currentDevice)
    }
    private val connectStateObserver = ChangeObserver(this, 6)

    private fun updateTitle() {
        // The scanning tag gets the select-device title; every other tag, known or not, gets the
        // pair-device title.
        when (currentTag) {
            "f_device_scanning" -> {
                setTitleText(getString(R.string.select_device))
            }

            "f_device_disconnected", "f_device_connected" -> {
                setTitleText(getString(R.string.pair_device))
            }

            else -> {
                setTitleText(getString(R.string.pair_device))
            }
        }
    }


    fun showScanningFragment() {
        // The tag is set before the transaction so updateTitle reads the new state. The fragment
        // is added over the hidden disconnected one and pushed on the back stack so back can pop
        // it.
        currentTag = "f_device_scanning"
        supportFragmentManager
            .beginTransaction()
            .add(
                R.id.frag_placeholder,
                fragScanning,
                "f_device_scanning"
            )
            .hide(fragDisconnected)
            .addToBackStack(null)
            .commit()

        updateTitle()
    }


    override fun startScan() {
        // Without permissions only the request is launched, choosing the Android S list or the
        // legacy list, and nothing is shown. Below S, location must also be on. isBluetoothEnabled
        // may itself launch the enable prompt, and scanning opens only if the adapter is already
        // on, so the user taps scan again after a prompt.
        if (!Common.hasBluetoothPermissions(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                permissionLauncher.launch(Common.PERMISSIONS_BLUETOOTH_S)
            else
                permissionLauncher.launch(Common.PERMISSIONS_BLUETOOTH_LEGACY)
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (!isLocationEnabled(this)) {
                    locationSettingsLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                } else if (isBluetoothEnabled()) showScanningFragment()
            } else if (isBluetoothEnabled()) showScanningFragment()
        }
    }

    override fun getBleInterface(): IGTBleInterface? {
        // Null until onServiceConnected runs, and again after the service disconnects.
        return subService
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // For request 679 the command string from the result is passed to connectDevice; the
            // !! throws if the service is not connected at that moment.
            679 -> {
                if (resultCode == RESULT_OK && data != null) {
                    val setQueueUpdate =
                        data.getStringExtra(Common.KEY_RESULT_COMMAND)
                    subService!!.connectDevice(setQueueUpdate)
                    return
                }
            }
            PERMISSION_REQUEST_CODE_BLUETOOTH -> if (resultCode == RESULT_OK) {
                val mBluetoothAdapter =
                    BluetoothAdapter.getDefaultAdapter()

                mBluetoothAdapter.isEnabled
            }
        }
    }

    override fun onBackPressed() {
        // Back from scanning pops the fragment and restores the disconnected tag; from any other
        // state the activity finishes.
        if (currentTag == "f_device_scanning") {
            popBackStackOrFinish()
            currentTag = "f_device_disconnected"
        } else finish()
        updateTitle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extras are read before any device update can use them; absent extras leave the
        // fields null, which disables the matching step in onDeviceUpdate.
        incodePath1 = intent.getStringExtra("updateincodepath1")
        incodePath2 = intent.getStringExtra("updateincodepath2")
        firmwareVersion = intent.getStringExtra("deeplinkFirmwareVersion")

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding happens only when bindService reported success, which also covers later
        // service disconnects.
        if (isBindBleSubService) {
            unbindService(serviceConnection)
            subService = null
            isBindBleSubService = false
        }
        // The receiver is registered in afterContentSetup; clearing the disposables disposes any
        // download still running.
        unregisterReceiver(messageReceiver)
        disposables.clear()
        incodePath1 = null
        incodePath2 = null
        firmwareVersion = null
    }

    override fun onResume() {
        super.onResume()
        // The adapter is checked on every resume, which can reopen the enable prompt; the decline
        // flag keeps a refused prompt from looping.
        if (Common.hasBluetoothPermissions(this) && !bluetoothPromptDeclined) {
            isBluetoothEnabled()
        }
    }

    override fun onStart() {
        super.onStart()

    }

    override fun setupFragments() {
        context = this@ConnectDeviceActivity
        // Set to false first so the flag has a value even if bindService throws.
        isBindBleSubService = false

        fragDisconnected = BleDisconnectFragment()
        fragScanning = ScanningFragment()
        fragConnected = FragBleDeviceConnect()

        // Binding Service
        val intent =
            Intent(context, SubsvrBle::class.java)
        intent.action = IGTBleInterface::class.java.name
        // bindService returns whether the bind request was accepted; onServiceConnected later also
        // sets the flag to true.
        isBindBleSubService = bindService(
            intent,
            serviceConnection, Context.BIND_AUTO_CREATE
        )
        // The firmware check listens for the connect broadcasts from here on.
        startService(Intent(context, SubsvrRtk::class.java))
    }

    override fun afterContentSetup() {

        SessionManager.getInstance().device.safeObserve(this, deviceObserver)
        SessionManager.getInstance().flagConnectState.observe(this, connectStateObserver)

        val rcvfilter = IntentFilter()
        rcvfilter.addAction("com.norlabex.mars.intent.action.ACTIVITYDATA ")
        // Not exported, so the receiver takes only broadcasts from within this app.
        ContextCompat.registerReceiver(this, messageReceiver, rcvfilter, ContextCompat.RECEIVER_NOT_EXPORTED)

    }

    override fun setupActionBar() {
        super.setupActionBar()
        updateTitle()
    }
    /**
     * Returns true only when an adapter exists and is on. When it is off, the enable prompt is
     * launched as a side effect and false is returned.
     */
    fun isBluetoothEnabled(): Boolean {
        val bluetoothManager =
            getSystemService(BluetoothManager::class.java)
        val bluetoothAdapter: BluetoothAdapter? = bluetoothManager?.adapter
        if (bluetoothAdapter == null) {
            return false
        } else if (!bluetoothAdapter.isEnabled) {
            bluetoothEnableLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            return false
        }
        return true
    }

    /**
     * Either the network or the GPS provider being on counts as enabled.
     */
    fun isLocationEnabled(context: Context): Boolean {
        val lm = context
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val network_enabled: Boolean = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        val gps_enabled: Boolean = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        return network_enabled || gps_enabled
    }

    /**
     * Launchers are property initializers, so they are registered during construction, before the
     * activity starts, as registerForActivityResult requires.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        ActivityResultDispatcher(this, 1)::onActivityResult
    )

    val locationSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BluetoothEnableResultCallback(this)
    )
    val deviceSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ConnectResultCallback(this)
    )
    private val bluetoothEnableLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> bluetoothPromptDeclined = result.resultCode != RESULT_OK }

    companion object {

        const val PERMISSION_REQUEST_CODE_BLUETOOTH = 0x0302  //  770

        private fun isInsideDir(dir: File, file: File): Boolean {
            // Canonical paths resolve ".." and symlinks, and the trailing separator stops a
            // sibling such as "cache2" from passing as inside "cache". A file name "../x" resolves
            // outside the cache dir and is rejected.
            val basePath = dir.canonicalPath + File.separator
            return file.canonicalPath.startsWith(basePath)
        }
        fun onDeviceUpdate(activity: ConnectDeviceActivity, device: BleDevice?) {
            // Null shows the disconnected fragment; a device shows the connected fragment and is
            // handed to it.
            activity.bleDevice = device
            if (device == null) {
                activity.showFragment(activity.fragDisconnected, "f_device_disconnected")
            } else {
                device.mac
                activity.showFragment(activity.fragConnected, "f_device_connected")
                activity.fragConnected.device = device
                if (activity.incodePath1 != null && activity.bleDevice != null) {
                    // The MAC is compared case-insensitively with the first path extra. On a
                    // match, command 32 with the second extra is broadcast to this package's
                    // service action. An absent second extra becomes the text "null" via toString.
                    if (activity.bleDevice!!.mac.equals(activity.incodePath1, true)) {
                        val incodePath = activity.incodePath2
                        val localPath =
                            incodePath.toString()

                        val intentTransfer = Intent(
                            "com.norlabex.mars.intent.action.SERVICEMAIN"
                        )
                        val bundleSend = Bundle()
                        bundleSend.putInt("COMMAND", 32)
                        bundleSend.putSerializable(
                            "INCODE",
                            localPath
                        )
                        intentTransfer.putExtra("DATA", bundleSend)
                        intentTransfer.action = "com.norlabex.mars.intent.action.SERVICEMAIN"
                        intentTransfer.setPackage("com.sandbox.smart.cn")
                        activity.sendBroadcast(intentTransfer)

                        // Both extras are cleared on match and on mismatch, so the step and its
                        // toast happen once.
                        activity.incodePath1 = null
                        activity.incodePath2 = null
                        Toast.makeText(
                            activity.context,
                            R.string.update_success,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        activity.bleDevice!!.mac
                        activity.incodePath1 = null
                        activity.incodePath2 = null
                        Toast.makeText(
                            activity.context,
                            R.string.connect_fail,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                // The firmware version is both the URL's last segment and the cache file name, so
                // the path check guards the write location.
                val downloadItem = activity.firmwareVersion
                if (downloadItem != null && activity.bleDevice != null) {
                    val url = Common.baseUrl + "firmwareupdate/$downloadItem"
                    val filename = downloadItem
                    val outputFile = File(activity.cacheDir, filename)
                    if (isInsideDir(activity.cacheDir, outputFile)) {
                        // Work runs on an IO thread and reports on the main thread; throttleFirst
                        // drops emissions within a second of the last passed one. Errors become a
                        // toast, and completion goes to DownloadCallback with the output file.
                        activity.disposables.add(Observable.create(FileDownloadSource(url, activity.fileDownloader, outputFile))
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .toFlowable(BackpressureStrategy.LATEST)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({}, {
                                Toast.makeText(activity, it.localizedMessage, Toast.LENGTH_SHORT).show()
                            }, DownloadCallback(activity, outputFile)))
                    }
                    // Cleared whether or not the path check passed, so a later device update never
                    // retries the download.
                    activity.firmwareVersion = null
                }
            }
            // Runs after the fragment swap so the title matches the tag.
            activity.updateTitle()
        }
    }
}
