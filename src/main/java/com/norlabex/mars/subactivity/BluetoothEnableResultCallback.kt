/*
 * Reacts to a returned activity result by checking Bluetooth: if it is enabled, the scanning
 * screen is shown; if not, the enable request is launched again.
 */
package com.norlabex.mars.subactivity

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class BluetoothEnableResultCallback(private val activity: ConnectDeviceActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // The result code is ignored; only the current Bluetooth state decides the branch.
        if (activity.isBluetoothEnabled()) {
            activity.showScanningFragment()
        } else {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            activity.deviceSettingsLauncher.launch(enableBtIntent)
        }
    }
}
