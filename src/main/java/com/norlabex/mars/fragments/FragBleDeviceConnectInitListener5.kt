/*
 * When a write is requested, sends the current status's original raw value to the main service as
 * a broadcast, as command 638 in a bundle stored under the "DATA" extra.
 */
package com.norlabex.mars.fragments

import android.content.Intent
import android.os.Bundle

internal class FragBleDeviceConnectInitListener5(private val fragment: FragBleDeviceConnect) : (Boolean) -> Unit {
    override fun invoke(isNeedWrite: Boolean) {
        if (isNeedWrite) {
            val status = fragment.viewModel.statusLive.value
            if (status != null) {
                // Nothing is sent if statusLive has no value or its originalRawValue is null.
                status.originalRawValue?.let { bin ->
                    val barIntent = Intent("com.norlabex.mars.intent.action.SERVICEMAIN")
                    val bundle = Bundle()
                    bundle.putInt("COMMAND", 638)
                    bundle.putSerializable("METADATA", bin)
                    barIntent.putExtra("DATA", bundle)
                    barIntent.action = "com.norlabex.mars.intent.action.SERVICEMAIN"
                    // requireActivity throws IllegalStateException if the fragment is not attached
                    // when the callback runs.
                    fragment.requireActivity().sendBroadcast(barIntent)
                }
            }
        }
    }
}
