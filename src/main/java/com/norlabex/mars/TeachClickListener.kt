/*
 * Click handler on HomeActivity. Selector 0 starts a teaching flow that needs a signed-in user
 * with remaining points. Any other selector opens the activity's web view with code 4. With a user
 * and more than zero points, it posts a one-shot teachEvent and returns at once. Otherwise it
 * opens AccountActivityKt, and first queues a remaining-points refresh if a user exists. Only the
 * paths that open the account screen reach the FIRSTTEACH preference write.
 */
package com.norlabex.mars

import android.content.Context
import android.content.Intent
import android.view.View

import com.norlabex.mars.beans.Event
import com.norlabex.mars.subactivity.AccountActivityKt

class TeachClickListener (val activity: HomeActivity
                                  , val selector: Int ): View.OnClickListener {
    override fun onClick(v: View?) {
        when(selector){
            0 -> {
                if(activity.viewModel.currentUser.value != null){
                    // A null points value counts as 0, so points that are not loaded yet send the
                    // user to the account screen.
                    if((activity.viewModel.remainingPoints.value ?: 0) > 0 ){
                        activity.viewModel.teachEvent.value = Event(true)
                        return
                    }else{
                        val viewModel = activity.viewModel
                        // Request runs on the view model's background executor
                        viewModel.executors.ioExecutor.execute {
                            viewModel.asyncRequest(ZRequestName.k_request_remainingpoints.ordinal, activity)
                        }
                        // The account screen opens straight away, without waiting for the queued
                        // refresh to finish.
                        activity.startActivity(Intent(activity, AccountActivityKt::class.java))
                    }
                }else{
                    activity.startActivity(Intent(activity, AccountActivityKt::class.java))
                }


                val mSharedPreferences = activity.getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE)
                if(mSharedPreferences!=null) {
                    val editor = mSharedPreferences.edit()
                    editor.putBoolean("FIRSTTEACH", true)
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the click does not wait on storage.
                    editor.apply()
                }

            }

            else -> {
                activity.openWebView(4)
            }

        }
    }
}
