/*
 * Shows a modal notice after the roaster drops: the user can cancel, which reports failure, or ask
 * to reconnect, which switches to a progress view. The dialog closes itself once SwitchObserver
 * sees a device on the session's deviceLiveData. Results go back to the FragRoast passed in, which
 * must implement ReconnectListener. A broadcast receiver stays registered for the dialog's whole
 * lifetime, from onCreate to onDestroy.
 */
package com.norlabex.mars.fragments.dialog

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import model.DialogModel
import com.clj.fastble.data.BleDevice
import com.norlabex.mars.fragments.FragRoast
import com.sandbox.smart.cn.R
import app.databinding.NoticeDialogBinding
import session.SessionManager

class RoasterReconnectDialog(val rssi: Int, val macAddress: String, fragRoast: FragRoast) : BaseDialogFragment<DialogModel>(), View.OnClickListener {

    /**
     * The fragment is kept only as its listener, so FragRoast must implement ReconnectListener.
     */
    val listener: ReconnectListener = fragRoast
    private val bleReceiver: BroadcastReceiver = RoasterReconnectBleReceiver(this)
    /**
     * Set in onCreateView and cleared in onDestroy; every !! use assumes the view exists.
     */
    private var binding: NoticeDialogBinding? = null
    /**
     * True shows the reconnecting spinner and hides the buttons, text and rssi; false restores the
     * disconnected prompt.
     */
    fun setConnectionState(connecting: Boolean) {
        if (connecting) {
            binding!!.progressBar.visibility = View.VISIBLE
            binding!!.titleText.text = getString(R.string.device_reconnect)
            binding!!.buttonBar.visibility = View.INVISIBLE
            binding!!.contentText.visibility = View.INVISIBLE
            binding!!.rssiText.visibility = View.GONE
        } else {
            binding!!.progressBar.visibility = View.GONE
            binding!!.titleText.text = getString(R.string.device_disconnect)
            binding!!.buttonBar.visibility = View.VISIBLE
            binding!!.contentText.visibility = View.VISIBLE
            binding!!.rssiText.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_cancle, R.id.left_button -> {
                listener.onResult(false, null)
                dismiss()
            }
            // Reconnect does not dismiss; the dialog stays in its progress state until
            // SwitchObserver reports a device.
            R.id.btn_ok, R.id.right_button -> {
                listener.onConnectRequested(macAddress)
                setConnectionState(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.norlabex.mars.intent.action.ACTIVITYDATA ")
        // The app's own broadcast: not exported, as Android 14 asks a target-34 app to say.
        ContextCompat.registerReceiver(requireActivity(), bleReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return NoticeDialogBinding.inflate(inflater, container).apply {
            binding = this
        }.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
        // Unregisters from the same activity it was registered on in onCreate.
        requireActivity().unregisterReceiver(bleReceiver)

    }

    override fun onResume() {
        super.onResume()
        dialog?.setCanceledOnTouchOutside(false)
        setDialogSize(0.4, 0.7)
        // Neither a touch outside nor back closes it, so only the buttons or a reconnect end it.
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.titleText.text = requireContext().getText(R.string.device_disconnect)
        binding!!.contentText.text = requireContext().getText(R.string.device_30sec_reconnect)
        binding!!.rssiText.text = String.format("rssi: %d", rssi)
        binding!!.rssiText.visibility = View.VISIBLE
        binding!!.cancelButton.setOnClickListener(this)
        binding!!.okButton.setOnClickListener(this)
        // Passes viewLifecycleOwner with a RECONNECT_DEVICE observer, which reports success and
        // dismisses this dialog when a device arrives.
        SessionManager.getInstance().deviceLiveData.safeObserve(viewLifecycleOwner, SwitchObserver(this, SwitchObserver.RECONNECT_DEVICE))
    }

    companion object {
        val TAG = RoasterReconnectDialog::class.simpleName
    }

    /**
     * Implemented by the host: onConnectRequested starts a reconnect to the given MAC, and
     * onResult reports the outcome with the device on success or null on cancel.
     */
    interface ReconnectListener {
        fun onConnectRequested(macAddress: String)
        fun onResult(success: Boolean, device: BleDevice?)
    }
}
