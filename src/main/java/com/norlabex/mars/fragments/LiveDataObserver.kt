/*
 * A single LiveData observer routes each update to one of five owners, chosen by the integer kind
 * fixed at construction. On every update the owner is cast to the type its kind expects, so a kind
 * paired with the wrong owner throws ClassCastException at the first update. Kinds 0 to 2 push the
 * value into a view, a chart or a view-model flag. Kinds 3 and 4 store a user entity on the owner
 * and publish it as SessionManager's current user. Kind 4 also queues handler messages that depend
 * on whether a user is present.
 */
package com.norlabex.mars.fragments

import android.content.ComponentCallbacks
import android.os.Message
import androidx.lifecycle.Observer
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.subactivity.DeepLinkActivity
import com.norlabex.mars.subactivity.SplashActivity
import com.norlabex.mars.subservice.SubsvrDB
import session.SessionManager

/**
 * Observer shared by several screens; [kind] selects the behaviour applied to [owner].
 */
class LiveDataObserver(val owner: ComponentCallbacks, val kind: Int) : Observer<Any?> {
    /**
     * The value is cast without a check inside each branch, so its runtime type must match what
     * that branch reads.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            // 0
            0 -> (owner as FragHistoryDetailChart).run {
                // The weight is shown with one decimal place in the default locale, e.g. 250.0
                // becomes "250.0g".
                val weightIn = value as Double?
                binding!!.rawBeansWeightValue.text = String.format("%.1fg", weightIn)
            }

            // 1
            1 -> (owner as frag_history_detail).run {
                // A null list is ignored. Otherwise the old list, unless it is the same list, is cleared before being replaced,
                // which also empties it for any other holder of that reference.
                val newPoints = value as MutableList<Heat?>?
                newPoints?.let {
                    if (pendingHeats !== newPoints) pendingHeats.clear()
                    pendingHeats = newPoints
                    // The chart is rebuilt from the owner's other chart fields together with the
                    // newly stored list.
                    setChartData(
                        heats, newPoints, roastPoints, heatHistory, hasLoadedData
                    )
                }

            }

            // 2
            2 -> (owner as DeepLinkActivity).run {
                // The value is forwarded as is, so a null Boolean sets isLoading to null rather
                // than false.
                val inputBool = value as Boolean?

                mViewModel.isLoading.value = inputBool
            }

            // 3
            3 -> (owner as SplashActivity).run {
                // A null user changes nothing here, so the previously stored user and session user
                // stay in place.
                val inputObj: UserEntity? = value as UserEntity?
                inputObj?.let {
                    user = it
                    SessionManager.instance().currentUser.value = it
                }
            }

            // 4
            else -> (owner as SubsvrDB).run {

                // Unlike kind 3, a null is also published, which clears the session's current
                // user.
                val inputObject = value as UserEntity?
                SessionManager.instance().currentUser.value = inputObject
                // With no user, the stored user is cleared and three codes are queued; without a
                // handler no message is sent at all.
                if (inputObject == null) {
                    user = null
                    if (handler != null) {
                        handler!!.sendEmptyMessage(13)
                        handler!!.sendEmptyMessage(34)
                        handler!!.sendEmptyMessage(37)
                    }
                } else {
                    // sendEmptyMessage queues each code with no delay, so the handler receives
                    // them in the order sent; the messenger message follows last and carries no
                    // target handler.
                    user = inputObject
                    if (handler != null) {
                        handler!!.sendEmptyMessage(35)
                        handler!!.sendEmptyMessage(36)
                        // the signed-in user's profile lists from the server
                        handler!!.sendEmptyMessage(24)
                        handler!!.sendEmptyMessage(25)
                        messenger.send(Message.obtain(null, 1203))
                    }
                }

            }
        }
    }

}
