/*
 * Shows the connected BLE device's name and MAC, lets the user drop every active BLE connection,
 * and ties session and view-model LiveData streams to observers. onCreateView inflates the layout,
 * checks each required child view in turn, builds the binding and obtains the
 * ConnectedDeviceViewModel. onViewCreated dereferences both the binding and the lateinit
 * viewModel, so it only works after onCreateView has returned normally. A BleDevice placed in the
 * device field before the view is created fills the name and MAC text. onPause closes the
 * connecting dialog if it is on screen and clears the view model's pending flag at the same time.
 */
package com.norlabex.mars.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.viewbinding.ViewBindings
import app.click.ClickDispatcher
import app.click.ViewActionClickListener
import app.databinding.DeviceVoltageBinding
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.norlabex.mars.ChangeObserver
import com.norlabex.mars.fragments.dialog.ClearDeviceWarningDialog
import com.norlabex.mars.viewmodel.ConnectedDeviceViewModel
import com.sandbox.smart.cn.R
import roasterinfo.DeviceRawInfo
import session.SessionManager

class FragBleDeviceConnect : BaseFragment<Any>(), View.OnClickListener {

    var binding: DeviceVoltageBinding? = null
    var connectingDialog: ClearDeviceWarningDialog? = null
    var device: BleDevice? = null
    lateinit var viewModel: ConnectedDeviceViewModel

    /**
     * These three observers are registered in onViewCreated against the session's rssi,
     * firmwareRevision and deviceInfo streams.
     */
    val stateObserver = TaggedObserver(this, DEFAULT_INDEX)
    val connectionObserver = TaggedObserver2(this, DEFAULT_INDEX)
    val dismissObserver = ChangeObserver(this, 1)

    /**
     * Only the disconnect button's id does anything here; any other view, or a null view, falls
     * through the when without effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_disconnect_ble -> {
                // disconnect every connected device and forget them
                val controller = BleManager.getInstance().controller
                if (controller != null) {
                    // Holding the controller's lock covers both the loop and the clear, so other
                    // code that locks the same controller cannot change connectedMap between them.
                    synchronized(controller) {
                        for (entry in controller.connectedMap.entries) {
                            val bluetooth = entry.value
                            synchronized(bluetooth) {
                                // The flag is set before disconnect() so it is already true when
                                // that disconnect is handled.
                                bluetooth.isActiveDisconnect = true
                                bluetooth.disconnect()
                            }
                        }
                        // Clearing happens after the loop, because emptying the map inside it
                        // would change the entries being iterated.
                        controller.connectedMap.clear()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val layout = inflater.inflate(R.layout.frag_ble_device_connect, container, false)
        // id of the first required view that is missing from the layout
        var missingId = R.id.btn_disconnect_ble
        // Each successful lookup moves missingId on to the next view before that view is searched,
        // so on a failure it names exactly the view that was not found.
        val disconnectButton = ViewBindings.findChildViewById<Button>(layout, R.id.btn_disconnect_ble)
        if (disconnectButton != null) {
            missingId = R.id.device_image
            val deviceImage = ViewBindings.findChildViewById<ImageView>(layout, R.id.device_image)
            if (deviceImage != null) {
                missingId = R.id.pbLoadingConnecting
                // For example, if the button and image are found but pbLoadingConnecting is not,
                // missingId stays pbLoadingConnecting and the exception below reports that name.
                // Neither progress bar is kept in the binding; they are only checked for presence.
                if (ViewBindings.findChildViewById<ProgressBar>(layout, R.id.pbLoadingConnecting) != null) {
                    missingId = R.id.pbLoadingSearch
                    if (ViewBindings.findChildViewById<ProgressBar>(layout, R.id.pbLoadingSearch) != null) {
                        missingId = R.id.tv_device_firmware
                        val firmwareText = ViewBindings.findChildViewById<TextView>(layout, R.id.tv_device_firmware)
                        if (firmwareText != null) {
                            missingId = R.id.tv_device_mac
                            val macText = ViewBindings.findChildViewById<TextView>(layout, R.id.tv_device_mac)
                            if (macText != null) {
                                missingId = R.id.tv_device_name
                                val nameText = ViewBindings.findChildViewById<TextView>(layout, R.id.tv_device_name)
                                if (nameText != null) {
                                    missingId = R.id.tv_device_signal
                                    val signalText = ViewBindings.findChildViewById<TextView>(layout, R.id.tv_device_signal)
                                    if (signalText != null) {
                                        missingId = R.id.tv_device_voltage
                                        val voltageText = ViewBindings.findChildViewById<TextView>(layout, R.id.tv_device_voltage)
                                        if (voltageText != null) {
                                            // The root view is cast to RelativeLayout, so a layout
                                            // with any other root type fails here with a
                                            // ClassCastException.
                                            binding = DeviceVoltageBinding(
                                                layout as RelativeLayout,
                                                disconnectButton,
                                                deviceImage,
                                                firmwareText,
                                                macText,
                                                nameText,
                                                signalText,
                                                voltageText
                                            )
                                            // The factory is given the Application, and the view
                                            // model is scoped to this fragment, so the same
                                            // instance survives configuration changes of this
                                            // fragment.
                                            viewModel =
                                                ViewModelProviders.of(this, ConnectedDeviceViewModel.Factory(requireActivity().application)).get(ConnectedDeviceViewModel::class.java)
                                            return binding!!.root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null; getResourceName gives the full
        // package:type/name form of the id.
        throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The safe calls skip the block when the dialog, or its inner Dialog, is null, and pending
        // is reset only when a visible dialog was actually dismissed.
        if (connectingDialog?.dialog?.isShowing == true) {
            connectingDialog?.dismiss()
            viewModel.pending = false
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no device set, the name and MAC views keep whatever text the layout gives them.
        if (device != null) {
            binding!!.nameText.text = device!!.name
            binding!!.macText.text = device!!.mac
        }
        binding!!.disconnectButton.setOnClickListener(ViewActionClickListener(this,2))
        binding!!.deviceImage.setOnClickListener(ClickDispatcher(this,2))
        // These three observe with the fragment itself as lifecycle owner, so they stay active
        // until the fragment is destroyed, unlike the two below that are bound to
        // viewLifecycleOwner.
        SessionManager.getInstance().rssi.observe(this,connectionObserver)
        SessionManager.getInstance().firmwareRevision.observe(this,stateObserver)
        SessionManager.getInstance().deviceInfo.observe(this,dismissObserver)
        // The previous MAC is read from the private MARS_PREF preferences and is null when nothing
        // was stored under PREVIOUS_BLE_MAC.
        val previousMac = requireActivity().getSharedPreferences("MARS_PREF",Context.MODE_PRIVATE).getString("PREVIOUS_BLE_MAC",null)
        if(previousMac != null){
            // postValue hands the MAC to the main thread later, so macAddressLive does not hold it
            // yet when this line returns.
            viewModel.macAddressLive.postValue(previousMac)
        }
        // On each change a new listener object is built around this fragment and called with the
        // value cast to DeviceRawInfo?; a value of another type fails the cast.
        viewModel.statusLive.observe(viewLifecycleOwner, SwitchCallbackObserver(0) { FragBleDeviceConnectInitListener4(this)(it as DeviceRawInfo?) })
        // Values are cast to non-null Boolean here, so a null posted to connectedLive fails the
        // cast.
        viewModel.connectedLive.observe(viewLifecycleOwner, IndexedCallbackObserver(0) { FragBleDeviceConnectInitListener5(this)(it as Boolean) })
    }


    companion object{
        /**
         * Passed as the index to both tagged observers above.
         */
        const val DEFAULT_INDEX = 0
    }

}
