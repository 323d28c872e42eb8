package com.norlabex.mars.fragments.dialog

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.sandbox.smart.cn.R

class BleEnableResultCallback2(val dialog: RequestBleEnableDialog) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // isBleEnabled decides, not the result code; otherwise the text asks the user to allow it.
        if (dialog.isBleEnabled()) {
            dialog.onBleEnabled()
        } else {
            dialog.binding!!.contentText.text = dialog.getString(R.string.allow_open_ble)
        }
    }

}
