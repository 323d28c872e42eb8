package com.norlabex.mars.fragments.dialog

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.sandbox.smart.cn.R

class BleEnableResultCallback2(val dialog: RequestBleEnableDialog) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // checkBleEnabled decides, not the result code; otherwise the text asks the user to allow it.
        if (dialog.checkBleEnabled()) {
            dialog.showConnectDialog()
        } else {
            dialog.binding!!.contentText.text = dialog.getString(R.string.allow_open_ble)
        }
    }

}
