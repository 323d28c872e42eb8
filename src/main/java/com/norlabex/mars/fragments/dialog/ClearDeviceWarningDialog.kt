/*
 * Shows a roaster cleaning warning with an inside panel and a tunnel panel, and on confirmation
 * uploads a clear record and publishes the updated slot-0 text as the session's raw device info.
 * The constructor keeps the tail of the slot-0 text after its first two characters in deviceMeta.
 * The tunnel button edits deviceMeta before uploadClearRecord sends it. The cancel buttons and
 * uploadClearRecord end in runCallbackAndDismiss, except when no device is connected; then the
 * dialog dismisses without calling dismissCallback. The binding exists only between onCreateView
 * and onDestroyView.
 */
package com.norlabex.mars.fragments.dialog

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.fragments.DispatchClickListener
import com.norlabex.mars.repository.callback.RoastRepository
import com.norlabex.mars.repository.callback.RoastResponseCallback
import com.norlabex.mars.viewmodel.ConnectedDeviceViewModel
import com.norlabex.mars.viewmodel.RoastDataCallback
import com.sandbox.smart.cn.R
import app.click.ClickDispatcher
import app.databinding.ClearWarningBinding
import session.SessionManager
import record.ClearRecord
import roasterinfo.DeviceRawInfo

class ClearDeviceWarningDialog(private val showInside: Boolean, val showTunnel: Boolean, val device:DeviceModel?, originalMeta0RawData: String, private val type:Boolean) : BaseDialogFragment2<Unit>() {

    /**
     * Read only in onResume, so it must be set before the dialog resumes; true gives a width ratio
     * of 0.4 instead of 0.72.
     */
    var lowBeanMode = false

    private var binding: ClearWarningBinding? = null
    private val rawData = originalMeta0RawData
    val insideTutorialUrl = "https://v.qq.com/x/page/k3332z7q5jv.html"
    val tunnelTutorialUrl = "https://v.qq.com/x/page/x3332sux6oz.html"
    /**
     * Throws if the slot-0 text is shorter than two characters; uploadClearRecord puts "M0" back
     * in front when publishing.
     */
    var deviceMeta = originalMeta0RawData.substring(2, originalMeta0RawData.length)
    /**
     * Called once, just before dismissal, by runCallbackAndDismiss; it is skipped when
     * uploadClearRecord finds no connected device.
     */
    var dismissCallback: (() -> Unit)? = null
    private lateinit var viewModel: ConnectedDeviceViewModel
    val cleaningTutorialUrl = "https://v.qq.com/x/page/h3333hvhlqh.html"
    companion object {
        const val ZERO: Int = 0
    }

    /** The code the user typed to confirm the cleaning. */
    var enteredText: String = ""

    /** The code to type: the slot-0 text as read; its first two characters are not typed. */
    val expectedText: String get() = rawData

    /** The typed code matched: the cleaning is recorded. */
    fun onMatch() = uploadClearRecord()

    /** The typed code did not match: nothing is recorded and the dialog stays open. */
    fun onMismatch() {
    }

    /**
     * The run block returns the Unit from dismiss(), so the elvis branch runs only when
     * dismissCallback is null; either way dismiss runs once, after the callback.
     */
    private fun runCallbackAndDismiss() {
        dismissCallback?.run {
            invoke()
            dismiss()
        } ?: run {
            dismiss()
        }
    }

    /**
     * Reads deviceMeta at call time, so any edit the tunnel button made to its first four
     * characters is what gets sent.
     */
    fun uploadClearRecord() {
        // With no connected device, nothing is uploaded or published and dismissCallback is not
        // called.
        if (SessionManager.getInstance().connectedDevice.value == null) {
            dismiss()
            return
        }
        val meta = deviceMeta
        // If the connected device has no mac, this block is skipped, but the callback and
        // dismissal below still run.
        SessionManager.getInstance().connectedDevice.value?.mac?.let { mac ->
            val record = ClearRecord(device, mac, meta)
            Gson().toJson(record)
            val callback = RoastDataCallback()
            Gson().toJson(record)
            // The upload is only enqueued; its result goes to the RoastDataCallback, and the
            // dialog dismisses without waiting for it.
            RoastRepository.api.uploadClearRecord(record).enqueue(RoastResponseCallback(callback))
            // The cleared value becomes the session's status (the connected page's statusLive
            // follows it on the next main-loop turn); then its slot 0 is written to the roaster.
            SessionManager.getInstance().rawInfo.value = DeviceRawInfo("M0$meta")
            // postValue delivers to the parent page's observers later on the main thread, unlike
            // the direct value assignment above.
            viewModel.connectedLive.postValue(true)
        }
        runCallbackAndDismiss()
    }


    /**
     * Uses binding!!, so call it only while the view exists; it swaps which panel is visible and
     * leaves their listeners unchanged.
     */
    fun showTunnelPanel() {
        binding!!.lyTunnelCleaning.visibility = View.VISIBLE
        binding!!.lyInsideCleaning.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_clear_device_warning, container, false).apply {
            binding = ClearWarningBinding.bind(this)
            // The view model is the showing page's (the connected page observes its connectedLive).
            viewModel = ViewModelProviders.of(requireParentFragment(), ConnectedDeviceViewModel.Factory(requireActivity().application)).get(ConnectedDeviceViewModel::class.java)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        if (lowBeanMode) {
            setWidthRatio(0.4)
        } else {
            setWidthRatio(0.72)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        deviceMeta.substring(0, 4).run {
            this.toIntOrNull()
        }
        deviceMeta.substring(4, 8).run {
            this.toIntOrNull()
        }
        if (showInside) {
            val insideTutorial = SpannableString(getString(R.string.inside_clear_tutorial)).apply {
                // A range of 0 to length with flags 0 underlines the whole tutorial text.
                setSpan(UnderlineSpan(), ZERO, this.length, ZERO)
            }
            binding!!.tvInsideTutorial.text = insideTutorial
            binding!!.tvInsideTutorial.setOnClickListener(ClickDispatcher(this, 16))
            binding!!.btnInsideOk.setOnClickListener(DispatchClickListener(this, 14))
            binding!!.btnInsideCancle.setOnClickListener {
                runCallbackAndDismiss()
            }
        }
        if (showTunnel) {
            val tunnelTutorial = SpannableString(getString(R.string.tunnel_clear_tutorial)).apply {
                setSpan(UnderlineSpan(), ZERO, this.length, ZERO)
            }
            binding!!.tvTunnelTutorial.text = tunnelTutorial
            binding!!.tvTunnelTutorial.setOnClickListener(ClickDispatcher(this, 16))
            binding!!.btnTunnelOk.setOnClickListener {
                // Example: deviceMeta "ABCD5678" becomes IntToHexString_fourdigit(0) followed by
                // "5678"; deviceMeta must be at least four characters long.
                deviceMeta = deviceMeta.replaceRange(0, 4, Common.IntToHexString_fourdigit(0))
                uploadClearRecord()
            }
            binding!!.btnTunnelCancle.setOnClickListener {
                runCallbackAndDismiss()
            }
        }
        // Both flags and inside-only give the same layout, with the inside panel shown and the
        // tunnel panel hidden. Tunnel-only or neither flag falls to showTunnelPanel; with neither
        // flag, no listeners were set on its buttons above.
        if (showInside && showTunnel) {
            binding!!.lyTunnelCleaning.visibility = View.GONE
            binding!!.lyInsideCleaning.visibility = View.VISIBLE
        } else if (showInside) {
            binding!!.lyTunnelCleaning.visibility = View.GONE
            binding!!.lyInsideCleaning.visibility = View.VISIBLE
        } else {
            showTunnelPanel()
        }
    }
}
