/*
 * Lists nearby Bluetooth LE devices and connects to the one the user picks. Each onResume empties
 * bleDeviceList and, if permission is granted, starts a BleManager scan; its callback appends
 * named devices and notifies bleDevicesAdapter. onPause cancels the scan. Tapping a row selects it
 * and enables the connect button. The button then passes the selected device's upper-cased address
 * to the host's IGTBleInterface. onCreate must create the adapter, because onViewCreated and
 * onResume both use it.
 */
package com.norlabex.mars.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.norlabex.mars.Common
import com.norlabex.mars.IGTBleInterface
import com.norlabex.mars.adapters.BleDeviceAdapter
import com.norlabex.mars.adapters.BleItem
import com.norlabex.mars.adapters.ItemAdapter
import com.norlabex.mars.beans.ConnectionInfo
import com.sandbox.smart.cn.R
import app.databinding.RecyclerPageBinding
import java.util.Locale

class ScanningFragment : BaseFragment<ScanningFragment.ServiceProvider>(), View.OnClickListener,
    ItemAdapter.ItemClickListener {
    /**
     * Set in onCreateView; the binding accessor throws if it is read before then.
     */
    private var _binding: RecyclerPageBinding? = null
    /**
     * Backing data for bleDevicesAdapter, handed to it in onCreate; the adapter is notified after
     * every change here.
     */
    private val bleDeviceList = ArrayList<BleItem>()
    private lateinit var bleDevicesAdapter: BleDeviceAdapter

    private val binding get() = _binding!!
    private val bleScanCallback = object : BleScanCallback() {
        override fun onScanStarted() {
            binding.pbLoadingSearch.visibility = View.VISIBLE
        }

        // Devices whose name is null are not listed. Nothing checks for duplicates, so every report
        // is appended.
        override fun onScanning(bleDevice: BleDevice) {
            val name = bleDevice.name
            if (name != null) {
                val rssi: Int = bleDevice.rssi
                // The icon is chosen from the signal strength in rssi.
                val signalIcon = ConnectionInfo.getSignal_ImageResource(rssi)
                // BleItem keeps the icon, the platform device and the rssi; onClick later reads
                // the device back as _bledev to get its address.
                val bleDeviceItem = BleItem(signalIcon, bleDevice.device, rssi)
                bleDeviceList.add(bleDeviceItem)
                // After the add the list holds at least one item, so the first named device hides
                // the search progress bar.
                if (bleDeviceList.size > 0) {
                    binding.pbLoadingSearch.visibility = View.GONE
                } else {
                    binding.pbLoadingSearch.visibility = View.VISIBLE
                }
                // notifyDataSetChanged rebinds every row on each report instead of inserting a
                // single one.
                bleDevicesAdapter.notifyDataSetChanged()
            }
        }

        override fun onScanFinished(bleDeviceList: ArrayList<BleDevice>) {
            // The devices passed here are ignored; results were already collected in onScanning.
            binding.pbLoadingSearch.visibility = View.GONE
        }
    }

    /**
     * Clears the device list and starts listening for scan results when permitted.
     */
    override fun onResume() {
        super.onResume()
        // Emptied first so that a new scan never shows devices from an earlier visit.
        bleDeviceList.clear()
        bleDevicesAdapter.notifyDataSetChanged()
        // Without permission no scan starts, the list stays empty and no progress bar appears.
        if (Common.hasPermission(requireContext())) {
            val bleScanner = BleManager.getInstance()
            bleScanner.scan(bleScanCallback)
        }
    }

    /**
     * Stops the scan started in onResume.
     */
    override fun onPause() {
        super.onPause()
        // Pairs with the scan in onResume, so scanning is requested only while the fragment is
        // resumed.
        BleManager.getInstance().cancelScan()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here because onViewCreated and onResume, which both run later, need the lateinit
        // adapter.
        bleDevicesAdapter = BleDeviceAdapter(bleDeviceList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LayoutManager: RecyclerView view holder.
        val recycleLayoutMgr = LinearLayoutManager(requireContext())
        binding.recycleItem.layoutManager = recycleLayoutMgr
        // Add animation
        val recycleItemAnimator = DefaultItemAnimator()
        binding.recycleItem.itemAnimator = recycleItemAnimator
        // setAdapter;
        binding.recycleItem.adapter = bleDevicesAdapter
        binding.btnConnectBle.setOnClickListener { onClick(it) }
        // ItemAdapter listens for touches on the RecyclerView and reports row taps to this
        // fragment's onItemClick.
        val listener = ItemAdapter(requireContext(), binding.recycleItem, this)
        binding.recycleItem.addOnItemTouchListener(listener)
    }

    /**
     * Inflates R.layout.frag_ble_device_scan and binds its views, failing on the first missing one.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.frag_ble_device_scan, container, false)
        // missingId is moved to the next id before each lookup, so the exception names the first
        // view that was not found.
        var missingId = R.id.btn_connect_ble
        val btnConnectBle = ViewBindings.findChildViewById<Button>(view, R.id.btn_connect_ble)
        if (btnConnectBle != null) {
            missingId = R.id.pbLoadingConnecting
            val pbLoadingConnecting = ViewBindings.findChildViewById<ProgressBar>(view, R.id.pbLoadingConnecting)
            if (pbLoadingConnecting != null) {
                missingId = R.id.pbLoadingSearch
                val pbLoadingSearch = ViewBindings.findChildViewById<ProgressBar>(view, R.id.pbLoadingSearch)
                if (pbLoadingSearch != null) {
                    missingId = R.id.recycle_item
                    val recycleItem = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycle_item)
                    if (recycleItem != null) {
                        // The root is cast to RelativeLayout, so a layout with any other root type
                        // throws ClassCastException.
                        _binding = RecyclerPageBinding(
                            view as RelativeLayout, btnConnectBle, pbLoadingConnecting, pbLoadingSearch, recycleItem
                        )
                        return binding.root
                    }
                }
            }
        }
        // Reached only after a null lookup. If pbLoadingSearch is absent, for example, missingId
        // is still R.id.pbLoadingSearch and its resource name goes into the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * OnClick Method for the connect button.
     *
     * @param view the btn view
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.btn_connect_ble) {
            if (Common.hasPermission(requireContext())) {
                val selectItem = bleDevicesAdapter.selectedPosition
                // selectedPosition is bounds-checked because onResume can empty the list after a
                // row was chosen. A negative or out-of-range position connects nothing.
                if (selectItem >= 0 && selectItem < bleDeviceList.size) {
                    val bleAddress =
                        bleDeviceList[bleDevicesAdapter.selectedPosition]._bledev.address
                            .uppercase(
                                Locale.getDefault()
                            )
                    // If the host returns null, the click does nothing and the button stays
                    // enabled.
                    val bleInterface = hostContext.getBleInterface()
                    if (bleInterface != null) {
                        bleInterface.connectDevice(bleAddress)
                        // While a connection is being made, the button is disabled; in this class
                        // only a new row tap in onItemClick enables it again.
                        binding.pbLoadingConnecting.visibility = View.VISIBLE
                        binding.btnConnectBle.isEnabled = false
                    }
                }
            } else {
                // Without permission only a toast appears and no connection is attempted.
                Toast.makeText(requireContext(), getString(R.string.no_permission), Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    override fun onItemClick(position: Int) {
        // Any tapped row enables the button, and onClick still checks the position against the
        // list.
        bleDevicesAdapter.selectPosition(position)
        binding.btnConnectBle.isEnabled = true
    }

    override fun onItemLongClick() {
    }

    /**
     * The host implements this to give the fragment its BLE interface, or null if none is
     * available.
     */
    interface ServiceProvider {
        fun getBleInterface(): IGTBleInterface?
    }
}
