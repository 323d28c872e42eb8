package com.norlabex.mars.subactivity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The positive button of the missing-permission dialog: opens this app's page in the system
 * settings, where the Bluetooth permissions can be granted.
 */
class PermissionPositiveClickListener(private val activity: ConnectDeviceActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
}
