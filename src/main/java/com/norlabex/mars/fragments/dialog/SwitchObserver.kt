/*
 * Serves two observers in one class, picked by kind: RECONNECT_DEVICE treats target as a
 * RoasterReconnectDialog and value as a BleDevice, while any other kind treats them as a
 * SplashActivity and a Boolean agreement flag. A target of the wrong type fails at the cast.
 */
package com.norlabex.mars.fragments.dialog

import androidx.lifecycle.Observer
import com.clj.fastble.data.BleDevice
import com.norlabex.mars.subactivity.SplashActivity
import com.norlabex.mars.repository.callback.UserRepository
import com.norlabex.mars.viewmodel.SessionErrorCallback
import session.SessionManager

class SwitchObserver(val target: Any, val kind: Int) : Observer<Any?> {

    companion object {
        val RECONNECT_DEVICE = 0
    }

    override fun onChanged(value: Any?) {
        when (kind) {
            RECONNECT_DEVICE -> {
                val dialog: RoasterReconnectDialog = target as RoasterReconnectDialog
                val device = value as BleDevice?
                if (device != null) {
                    device.name
                    device.mac
                    dialog.listener.onResult(true, device)
                    dialog.dismiss()
                }
            }
            else -> {
                val activity: SplashActivity = target as SplashActivity
                val agreement: Boolean = value as Boolean
                if (activity.needAgreement) {
                    val dialog = activity.agreeDialog.dialog
                    // Shows the agreement dialog only if it is not already visible, so repeated
                    // values do not stack copies.
                    if (dialog == null || !dialog.isShowing) {
                        activity.agreeDialog.show(activity.supportFragmentManager, activity.agreeDialog.tag)
                    }

                } else {
                    val user = activity.user
                    if (agreement && user != null) {
                        // With a user but no token nothing happens; otherwise the session is
                        // prepared before the user request runs.
                        if (user.token != null) {
                            val viewModel = activity.mViewModel
                            val context = activity.applicationContext
                            SessionManager.getInstance().prepare()
                            UserRepository.execute(SessionErrorCallback(viewModel, context))
                        }
                    } else {
                        activity.proceed(true)

                    }
                }
            }
        }

    }
}
