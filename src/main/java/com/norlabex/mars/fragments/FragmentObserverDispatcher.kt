/*
 * Implements a single LiveData Observer whose kind decides which screen it serves and how target
 * and data are cast. Kind 0 expects FragHistoryDetailChart with a RoastRecord, 1 FragRoast with a
 * BleDevice, 2 FragUserSignIn with an Event wrapping a ResponseEvent, and any other value
 * SplashActivity with a Boolean. A kind paired with the wrong target or data type fails with a
 * ClassCastException at the cast. Each branch either posts values into the host's view model or
 * shows a MessageDialog.
 */
package com.norlabex.mars.fragments

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import api.ResponseEvent
import com.clj.fastble.data.BleDevice
import com.google.gson.Gson
import com.norlabex.mars.beans.Event
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.subactivity.SplashActivity
import com.sandbox.smart.cn.R
import com.norlabex.mars.persistence.entity.RoastRecord

class FragmentObserverDispatcher(val target: Any, val kind: Int) : Observer<Any?> {
    override fun onChanged(data: Any?) {
        when (kind) {
            0 -> {
                (target as FragHistoryDetailChart).run {
                    // A null record, user data or raw bean weight skips this step; otherwise the
                    // weight is posted as a Double to ratio.
                    if ((data as RoastRecord?)?.userData?.rawBeanWeight != null) {
                        viewModel.ratio.postValue(data.userData!!.rawBeanWeight!!.toDouble())
                    }
                    if ((data as RoastRecord?)?.roastData != null) {
                        updateChart(data.roastData!!)
                        if (data.roastData?.turningPoint != null) {
                            viewModel.inputHeat.postValue(data.roastData!!.turningPoint!!)
                        }
                        if (data.roastData?.yellowPoint != null) {
                            viewModel.targetHeat.postValue(data.roastData!!.yellowPoint!!)
                        }
                        // The first crack entry goes to roastHeat and the second to coolingHeat: a
                        // one-entry list posts only roastHeat, and an empty list posts neither.
                        if (data.roastData?.crackList != null) {
                            if (data.roastData!!.crackList!!.size > 0) {
                                (viewModel.roastHeat as MutableLiveData<Any?>).postValue(data.roastData!!.crackList!![0])
                            }
                            if (data.roastData!!.crackList!!.size > 1) {
                                (viewModel.coolingHeat as MutableLiveData<Any?>).postValue(data.roastData!!.crackList!![1])
                            }
                        }
                        // The layout is shown when either value is non-null, even an empty
                        // crackList; for example a null turningPoint with an empty list still
                        // makes it visible.
                        if (data.roastData!!.turningPoint != null || data.roastData!!.crackList != null) {
                            binding!!.turningPointLayout.visibility = View.VISIBLE
                        }
                    }
                }
            }
            1 -> {
                (target as FragRoast).run {
                            // A connected device triggers sendProfileCommand with the current
                            // profile and 611, and a null one sets status colour 1;
                            // setConnectedDevice receives the device in both cases, null included.
                            val device = data as BleDevice?
                            if (device != null) {
                                sendProfileCommand(viewModel.currentProfile, 611)
                            } else {
                                setStatusBackgroundColor(1)
                            }
                            // the serialized result is not used
                            Gson().toJson(device)
                            viewModel.setConnectedDevice(device)
                        }
            }
            2 -> {
                (target as FragUserSignIn).apply {
                                    // A null result from contentIfNotHandled, or an event other
                                    // than FINISH, shows no dialog.
                                    val content = (data as Event<*>).contentIfNotHandled as ResponseEvent?
                                    if (content != null && content.event == "FINISH") {
                                        (if (content.code == 1) {
                                            // Code 1 gives the "complete" title and any other code
                                            // the "notification" title; a null msg fails the !!
                                            // check in either case.
                                            MessageDialog(
                                                getString(R.string.complete),
                                                content.msg!!,
                                                getString(R.string.ok)
                                            )
                                        } else {
                                            MessageDialog(
                                                getString(R.string.notification),
                                                content.msg!!,
                                                getString(R.string.ok)
                                            )
                                        }).show(childFragmentManager, "f_userlogin")
                                    }
                                }
            }
            else -> {
                (target as SplashActivity).apply {
                        // True shows the update-app dialog, and false asks the view model to check
                        // the app version; a null value fails the cast to Boolean.
                        if (data as Boolean) {
                            val warnMessage = MessageDialog(
                                        getString(R.string.update_app),
                                        getString(R.string.update_app_content),
                                        getString(R.string.ok)
                                    )
                            warnMessage.show(supportFragmentManager,warnMessage.tag)
                        } else {
                            mViewModel.checkAppVersion()
                        }
                    }
            }
        }
    }
}
