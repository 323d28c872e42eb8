package com.norlabex.mars.fragments.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class RoasterReconnectBleReceiver(private val dialog: RoasterReconnectDialog) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Only this exact action string, including its trailing space, gets past this point.
        val action = intent.action ?: return
        when (action) {
            "com.norlabex.mars.intent.action.ACTIVITYDATA " -> {}
            else -> return
        }
        val data = intent.getBundleExtra("DATA") ?: return
        // Only COMMAND 17 calls setConnectionState(false). A missing DATA bundle returns early,
        // and a missing COMMAND reads as 0 and does nothing.
        if (data.getInt("COMMAND") == 17) {
            dialog.setConnectionState(false)
        }
    }
}
