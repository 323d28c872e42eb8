/*
 * Timer task that broadcasts an intent to one fixed package, carrying a bundle under "DATA" with
 * an integer COMMAND and a null PROFILEINFO, sent through the application context.
 */
package com.norlabex.mars.viewmodel

import android.content.Intent
import android.os.Bundle
import com.norlabex.mars.MarsApplication
import java.util.TimerTask

class ServiceCommandTask(private val viewModel: RoastViewModel) : TimerTask() {
    override fun run() {
        val intent = Intent("com.norlabex.mars.intent.action.SERVICEMAIN")
        val bundle = Bundle()
        bundle.putInt("COMMAND", 617)
        bundle.putSerializable("PROFILEINFO", null)
        intent.putExtra("DATA", bundle)
        intent.setAction("com.norlabex.mars.intent.action.SERVICEMAIN")
        intent.setPackage("com.sandbox.smart.cn")
        viewModel.getApplication<MarsApplication>().sendBroadcast(intent)
    }
}
