/*
 * Shows the scanning screen after a returned activity result, but only if Bluetooth is now
 * enabled; otherwise it does nothing.
 */
package com.norlabex.mars.subactivity

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class ConnectResultCallback(private val activity: ConnectDeviceActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (activity.isBluetoothEnabled()) {
            activity.showScanningFragment()
        }
    }
}
