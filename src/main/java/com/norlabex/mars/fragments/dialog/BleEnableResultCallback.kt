/*
 * Handles the return from the Bluetooth enable request by ignoring the result code and asking the
 * dialog whether Bluetooth is now on. If it is, the connect dialog is shown; if not, the system
 * enable request is launched again through the dialog's launcher.
 */
package com.norlabex.mars.fragments.dialog

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class BleEnableResultCallback(dialog: RequestBleEnableDialog) :
    ActivityResultCallback<ActivityResult> {

    private val dialog: RequestBleEnableDialog

    init {
        this.dialog = dialog
    }

    override fun onActivityResult(result: ActivityResult) {
        if (dialog.checkBleEnabled()) {
            dialog.showConnectDialog()
        } else {
            val enableBtIntent = Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE
            )
            dialog.enableLauncher.launch(enableBtIntent)
        }
    }
}
