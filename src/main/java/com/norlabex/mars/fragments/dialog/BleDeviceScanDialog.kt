/*
 * Shows a dialog that lists nearby BLE devices while a scan runs, and reports how a connection
 * attempt turned out. The scan starts in onResume and is cancelled in onPause. Each named device
 * it finds is added to the devices list that backs the adapter. Tapping a row selects it and
 * enables the connect button. Connection outcomes arrive through a receiver that is registered on
 * the activity in onCreate and removed in onDestroy. Command 17 resets the selection and shows a
 * failure message. Command 18 posts the result flags to SessionManager. Both then dismiss the
 * dialog.
 */
package com.norlabex.mars.fragments.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.databinding.DialogHeaderBinding as HeaderBinding
import app.databinding.ListPanelBinding
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.norlabex.mars.Common
import com.norlabex.mars.adapters.BleDeviceAdapter
import com.norlabex.mars.adapters.BleItem
import com.norlabex.mars.adapters.ItemAdapter
import com.norlabex.mars.beans.ConnectionInfo
import com.norlabex.mars.fragments.DispatchObserver
import com.norlabex.mars.fragments.TaggedObserver2
import com.norlabex.mars.fragments.ViewClickHandler
import com.sandbox.smart.cn.R
import app.listeners.MultiClickListener
import session.SessionManager

/**
 * Lists BLE devices found by a scan. The outcome of a connection attempt comes back as an in-app
 * broadcast, not through callback.
 */
class BleDeviceScanDialog(val callback: DialogCallback) : BaseDialogFragment<Unit>(),
    ItemAdapter.ItemClickListener {
    /**
     * The adapter holds this same list, so every change here must be followed by
     * notifyDataSetChanged to keep the rows in sync.
     */
    val devices: ArrayList<BleItem> = ArrayList()
    /**
     * Created in onCreate, before any view setup or scan callback touches it.
     */
    lateinit var bleDeviceAdapter: BleDeviceAdapter
    /**
     * Set in onCreateView and cleared in onDestroy; the many !! uses throw if a callback runs
     * outside that window.
     */
    var binding: ListPanelBinding? = null
    var selectedDevice: BleDevice? = null

    /**
     * The connect button stays disabled until a row is tapped, and command 17 disables it again.
     */
    override fun onItemClick(position: Int) {
        bleDeviceAdapter.selectPosition(position)
        binding!!.actionButton.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bleDeviceAdapter = BleDeviceAdapter(devices)

        // This action must match the string compared in bleReceiver character for character, or no
        // broadcast is dispatched.
        val filter = IntentFilter().apply {
            addAction("com.norlabex.mars.intent.action.ACTIVITYDATA ")
        }
        val receiver: BroadcastReceiver = bleReceiver
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app; the
        // receiver is tied to the activity, so it has to be unregistered there.
        ContextCompat.registerReceiver(
            requireActivity(),
            receiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

    }

    override fun onContentReady() {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Required children are looked up one at a time, and id always holds the last lookup, so
        // the exception names the first missing view; if pbLoadingSearch is absent, the message
        // names that resource.
        val root = inflater.inflate(R.layout.dialog_ble_device_scan, container, false)
        var id = R.id.btn_connect_ble
        val connectButton = ViewBindings.findChildViewById<Button>(root, id)
        if (connectButton != null) {
            id = R.id.ly_header_scan_devices
            val headerView = ViewBindings.findChildViewById<View>(root, id)
            if (headerView != null) {
                val header = HeaderBinding.bind(headerView)
                id = R.id.pbLoadingConnecting
                val connectingBar = ViewBindings.findChildViewById<ProgressBar>(root, id)
                if (connectingBar != null) {
                    id = R.id.pbLoadingSearch
                    val searchBar = ViewBindings.findChildViewById<ProgressBar>(root, id)
                    if (searchBar != null) {
                        id = R.id.recycle_item
                        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(root, id)
                        if (recyclerView != null) {
                            val layout = root as ConstraintLayout
                            binding = ListPanelBinding(layout, connectButton, header, connectingBar, searchBar, recyclerView)
                            return layout
                        }
                    }
                }
            }
        }
        val resourceName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Unregistering here pairs with the registration in onCreate, so the receiver does not outlive
     * the dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
        requireActivity().unregisterReceiver(bleReceiver)
    }


    override fun onPause() {
        super.onPause()
        // Pairs with the scan started in onResume, so no scan keeps running while the dialog is
        // paused.
        BleManager.getInstance().cancelScan()
    }


    override fun onResume() {
        super.onResume()
        dialog?.setCanceledOnTouchOutside(false)
        // onScanning appends without checking for duplicates, so the list is emptied before each
        // new scan to avoid showing the same device twice.
        devices.clear()
        bleDeviceAdapter.notifyDataSetChanged()
        // When Common.isBleAvailable returns false, no scan starts and the list stays empty.
        if (Common.isBleAvailable(requireContext())) {
            BleManager.getInstance().scan(scanCallback)
        }
    }
    /**
     * Reads the integer COMMAND from the DATA bundle; a missing action, a missing bundle or any
     * other command value does nothing.
     */
    private val bleReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == null) return
            when (action) {
                "com.norlabex.mars.intent.action.ACTIVITYDATA " -> {
                    val bundle = intent.getBundleExtra("DATA")
                    if (bundle != null) {
                        when (bundle.getInt("COMMAND")) {
                            14 -> {
                            }
                            // connection failed
                            17 -> {
                                // Disables connect and hides the connecting spinner; setting
                                // selectedPosition to -1 clears the highlighted row.
                                binding!!.apply {
                                    actionButton.isEnabled = false
                                    progressBarA.visibility = View.GONE
                                }
                                bleDeviceAdapter.apply {
                                    selectedPosition = -1
                                    notifyDataSetChanged()
                                }

                                // The message is shown on the activity's fragment manager, so it
                                // stays visible after this dialog is dismissed on the next line.
                                MessageDialog(
                                    getString(R.string.connect_fail),
                                    getString(R.string.connect_fail_and_retry),
                                    0
                                ).show(requireActivity().supportFragmentManager, TAG)
                                dismiss()
                            }
                            // connection result
                            18 -> {
                                // Both flags default to false when the extras are absent.
                                val connectedResult =
                                    bundle.getBoolean("VALUE", false)
                                val isMinFiremware =
                                    bundle.getBoolean("MINFIRMWARE", false)
                                bundle.getString("DEVICEMAC", "-")
                                // postValue hands the update to the main thread, where
                                // connectResult observers such as the one added in onViewCreated
                                // receive it.
                                SessionManager.getInstance().connectResult.postValue(connectedResult)
                                SessionManager.getInstance().minFirmware.postValue(isMinFiremware)
                                dismiss()
                            }
                        }
                    }
                }
            }
        }
    }
    private val scanCallback: BleScanCallback = object : BleScanCallback() {
        override fun onScanFinished(scanResultList: ArrayList<BleDevice>?) {
            scanResultList!!.size
            bleDeviceAdapter.itemCount
        }

        override fun onScanStarted() {
            binding!!.progressBarB!!.setVisibility(View.VISIBLE)
        }


        // The rssi picks the signal icon for the row, and devices without a name are not listed.
        override fun onScanning(device: BleDevice?) {
            // Only devices whose name is non-null are added to the list.
            device!!.name?.let {
                devices.add(
                    BleItem(
                        ConnectionInfo.getSignal_ImageResource(device.rssi),
                        device.device,
                        device.rssi
                    )
                )
                bleDeviceAdapter.notifyDataSetChanged()
            }

            // The search spinner hides once at least one device is listed and stays visible while
            // the list is empty.
            if (devices.size > 0) {
                binding!!.progressBarB!!.setVisibility(View.GONE)
            } else {
                binding!!.progressBarB!!.setVisibility(View.VISIBLE)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resize(0.57)

        val adapter = requireContext()
        val layoutManager =  LinearLayoutManager(adapter)
        // The RecyclerView is wired to the shared bleDeviceAdapter, so rows appear as onScanning
        // fills devices.
        binding!!.listView.layoutManager = layoutManager
        val itemAnimator = DefaultItemAnimator()
        binding!!.listView.itemAnimator = itemAnimator
        binding!!.listView.adapter = bleDeviceAdapter

        binding!!.toolbar.titleText.setText(getString(R.string.select_device))

        // Raising both progress bars keeps them drawn above the list.
        binding!!.progressBarB.bringToFront()
        binding!!.progressBarA.bringToFront()
        binding!!.toolbar.closeButton.setOnClickListener(MultiClickListener(this, 6))

        binding!!.actionButton.setOnClickListener(ViewClickHandler(this, 7))

        // The ItemAdapter turns touches on the list into onItemClick calls on this dialog.
        ItemAdapter(requireContext(),binding!!.listView,this).also {
            binding!!.listView.addOnItemTouchListener(it)
        }




        // All three observers are bound to viewLifecycleOwner, so they stop delivering once the
        // view is destroyed.
        SessionManager.getInstance().device.observe(viewLifecycleOwner, TaggedObserver2(this, 2))
        SessionManager.getInstance().scanMessage.safeObserve(viewLifecycleOwner, BleScanMessageObserver())

        SessionManager.getInstance().connectResult.safeObserve(viewLifecycleOwner,DispatchObserver(this, 2))


    }


    interface DialogCallback {
        fun onAddressChanged(address: String?)
        fun onDeviceSelected(device: BleDevice?)
        fun onConnectRequested(address: String?)
    }

    companion object {
        /**
         * Also used as the fragment tag for the connection-failure MessageDialog.
         */
        @JvmField
        val TAG: String? = BleDeviceScanDialog::class.simpleName
    }
}
