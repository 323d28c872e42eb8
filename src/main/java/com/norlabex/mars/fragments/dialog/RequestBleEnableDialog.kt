/*
 * Asks the user to turn Bluetooth on and then hands off to the given scan dialog. The OK button
 * opens the system enable request, and a refusal closes this dialog. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, watches adapter state changes and opens
 * the scan dialog once Bluetooth reports on. The permission and settings launchers both go through
 * checkBleEnabled, which starts its own enable request when the adapter is still off.
 */
package com.norlabex.mars.fragments.dialog

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.databinding.NoticeDialogBinding
import com.norlabex.mars.fragments.ActivityResultHandler
import com.sandbox.smart.cn.R

class RequestBleEnableDialog(private val bleConnectDialog: BleDeviceScanDialog) :
    BaseDialogFragment<Unit?>() {
    /**
     * Continues only if every requested permission was granted; an empty result also passes, since
     * all() on no entries is true.
     */
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            if (result.values.all { it }) {
                checkBleEnabled()
            }
        }

    /**
     * Set in onCreateView and cleared in onDestroy; the !! reads in onViewCreated rely on that
     * order.
     */
    var binding: NoticeDialogBinding? = null

    val enableLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Only a refusal is handled here; on success the receiver's STATE_ON broadcast opens the
        // scan dialog.
        if (it.resultCode != Activity.RESULT_OK) {
            dismiss()
        }
    }
    val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Opens the scan dialog only if the adapter is already on; otherwise checkBleEnabled has
        // just launched another enable request.
        if (checkBleEnabled()) {
            showConnectDialog()
        }
    }
    private val activityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(1)
    )

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                // A missing state extra reads as ERROR and matches no branch; only STATE_ON acts,
                // so turning-off and transitional states are ignored.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_ON -> {
                        showConnectDialog()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.titleText.text = requireContext().getText(R.string.enable_ble)
        binding!!.contentText.text = requireContext().getText(R.string.allow_open_ble)
        binding!!.okButton.setOnClickListener(::gotoOpenSetting)
        binding!!.cancelButton.setOnClickListener { dismiss() }
    }

    private fun gotoOpenSetting(view: View) {
        enableLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    /**
     * Returns true only when the adapter exists and is on; a missing manager or adapter returns
     * false without prompting, and an adapter that is off triggers the system enable request
     * before false is returned.
     */
    fun checkBleEnabled(): Boolean {
        //检查蓝牙未打开相关逻辑，弹开蓝牙提示框相关
        val bluetoothManager =
            ContextCompat.getSystemService(requireContext(), BluetoothManager::class.java)
                ?: return false
        val bluetoothAdapter = bluetoothManager.adapter ?: return false
        if (!bluetoothAdapter.isEnabled) {
            //系统蓝牙还未开启，先开启系统蓝牙
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            activityLauncher.launch(enableBtIntent)
            return false
        }
        return true
    }


    /**
     * Shows the scan dialog on the activity's fragment manager rather than this dialog's, then
     * dismisses itself.
     */
    fun showConnectDialog() {
        bleConnectDialog.show(
            requireActivity().supportFragmentManager, "RequestBleEnableDialog"
        )
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registered for the whole fragment lifetime, so the broadcast still arrives while the
        // system enable screen covers this dialog.
        requireContext().registerReceiver(receiver, intentFilter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = NoticeDialogBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
        requireContext().unregisterReceiver(receiver)
    }

    override fun onResume() {
        super.onResume()
        setDialogWidth(0.4)
    }
}
