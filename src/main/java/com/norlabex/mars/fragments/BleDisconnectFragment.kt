/*
 * Shows the screen for a device that is not connected and lets the user start a BLE scan.
 * onCreateView inflates the layout, checks that every required child view is present and keeps
 * only the scan button in the binding. onViewCreated then attaches a click handler that asks the
 * host listener to start scanning. The binding exists only from onCreateView until onDestroyView,
 * so it must not be touched outside that window.
 */
package com.norlabex.mars.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.sandbox.smart.cn.R
import app.databinding.RelativeButtonBinding

/**
 * 未连接 显示
 */
class BleDisconnectFragment : BaseFragment<BleDisconnectFragment.ScanListener>(), View.OnClickListener {
    /**
     * Host-side callback, reached through getHostContext(); the fragment's only request to it is
     * to start scanning.
     */
    interface ScanListener {
        fun startScan()
    }

    /**
     * Non-null only after onCreateView returns normally and until onDestroyView, which the !! in
     * onViewCreated relies on.
     */
    private var binding: RelativeButtonBinding? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.frag_ble_device_disconnect, container, false)
        // Id of the first required child view that could not be found
        var missingId = R.id.btn_scan_ble
        // Each nested level sets missingId before its lookup, so when the chain stops, missingId
        // names the first absent view; for example, if device_status is absent, the error reports
        // device_status. Only the button goes into the binding; the other views are checked for
        // presence only.
        val button = ViewBindings.findChildViewById<Button>(view, R.id.btn_scan_ble)
        if (button != null) {
            missingId = R.id.device_image
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.device_image) != null) {
                missingId = R.id.device_status
                if (ViewBindings.findChildViewById<TextView>(view, R.id.device_status) != null) {
                    missingId = R.id.pbLoadingConnecting
                    if (ViewBindings.findChildViewById<ProgressBar>(view, R.id.pbLoadingConnecting) != null) {
                        missingId = R.id.pbLoadingSearch
                        if (ViewBindings.findChildViewById<ProgressBar>(view, R.id.pbLoadingSearch) != null) {
                            missingId = R.id.recycle_item
                            if (ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycle_item) != null) {
                                // Casts the inflated root, so a layout whose root is not a
                                // RelativeLayout throws ClassCastException here.
                                val root = view as RelativeLayout
                                binding = RelativeButtonBinding(root, button)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric id into its resource name so the exception says which view is missing.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.btnScanBle.setOnClickListener {
            getHostContext().startScan()
        }
    }

    public override fun onResume() {
        super.onResume()
    }

    public override fun onPause() {
        super.onPause()
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy, because the fragment instance can
        // outlive its view.
        binding = null
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches nothing, so no scan starts.
        if (v?.id == R.id.btn_scan_ble) {
            getHostContext().startScan()
        }
    }
}
