/*
 * Routes an Activity Result API callback to one of two hosts, chosen by the integer branch given
 * at construction. Branch 0 expects a FragRoast target and an ActivityResult, and goes on only for
 * RESULT_OK with a non-null string extra under Common.RESULT_EXTRA_KEY. Any other branch expects a
 * ConnectDeviceActivity target and a permission map from a multiple-permissions request. When
 * every permission is granted it moves on to location settings or the scanning screen; otherwise
 * it shows a dialog. The target type must match the branch, or the casts throw ClassCastException.
 */
package com.norlabex.mars.fragments

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.util.TypedValue
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import com.norlabex.mars.Common
import com.norlabex.mars.subactivity.ConnectDeviceActivity
import com.norlabex.mars.subactivity.DialogPopBackListener
import com.norlabex.mars.subactivity.PermissionPositiveClickListener
import com.sandbox.smart.cn.R

/**
 * target and the result are typed Any? so that one class can serve both registrations, and branch
 * decides how each of them is cast.
 */
class ActivityResultDispatcher(val target: Any?, val branch: Int) :
    ActivityResultCallback<Any?> {
    override fun onActivityResult(p1: Any?) {
        when(branch) {
            0 -> {
                val activity = target as FragRoast
                val result = p1 as ActivityResult
                if (result.resultCode == Activity.RESULT_OK) {
                    val i = result.data
                    if (i != null) {
                        val id: String? = i.getStringExtra(Common.RESULT_EXTRA_KEY)
                        if (id != null) {
                            // Only the view model is fetched here; the extra is not used further.
                            activity.viewModel
                        }
                    }
                }
            }
            else -> {
                val activity = target as ConnectDeviceActivity
                val map = p1 as Map<*, *>
                var allGranted = true
                // The loop stops at the first false value. An empty map leaves allGranted true, so
                // a request with no entries counts as fully granted.
                for (entry in map.entries) {
                    if (!(entry.value as Boolean)) {
                        allGranted = false
                        break
                    }
                }
                if (allGranted) {
                    // Location is checked before Bluetooth. If location is off, only the settings
                    // screen is launched. If location is on but Bluetooth is off, nothing happens
                    // here.
                    if (!activity.isLocationEnabled(activity)) {
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        (((activity) as ConnectDeviceActivity).locationSettingsLauncher)
                            .launch(intent)
                    } else if (activity.isBluetoothEnabled()) {
                        (activity as ConnectDeviceActivity).showScanningFragment()
                    }
                } else {
                    val builder = AlertDialog.Builder(
                        activity,
                        android.R.style.Theme_Material_Light_Dialog_Alert
                    )
                    // Because the dialog is not cancelable, the user can leave it only through its
                    // positive or neutral button.
                    builder.setCancelable(false)
                    builder.setTitle(activity.getString(R.string.enable_permission))
                    builder.setMessage(activity.getString(R.string.no_permission))
                    // The positive button gets a PermissionPositiveClickListener for the activity,
                    // and the neutral button gets a DialogPopBackListener for it.
                    builder.setPositiveButton(
                        R.string.enable_permission,
                        PermissionPositiveClickListener(activity)
                    )
                    builder.setNeutralButton(R.string.ok,
                        DialogPopBackListener(activity))
                    val alert = builder.create()
                    alert.show()
                    // Buttons exist only after show(). -1 is the positive button and -3 the
                    // neutral. Size is densityDpi / 160 × 14, e.g. 480 dpi gives 3 × 14 = 42.
                    alert.getButton(-1)?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        activity.resources.displayMetrics.densityDpi.toFloat() / 160 * 14)
                    alert.getButton(-3)?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        activity.resources.displayMetrics.densityDpi.toFloat() / 160 * 14)
                }
            }
        }
    }
}
