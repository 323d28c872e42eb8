/*
 * Keeps the account activity's toolbar title in step with its navigation graph: each destination
 * change is first recorded on the activity, then mapped to a title string.
 */
package com.norlabex.mars.subactivity

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.sandbox.smart.cn.R

class AccountDestinationListener(val activity: AccountActivityKt) :
    NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        activity.currentDestination = destination
        // Sign-up, sign-in and terms screens get their own titles; any other destination falls
        // back to the member center title.
        when (destination.id) {
            R.id.fragUserSignUp -> activity.setToolbarTitle(activity.getString(R.string.sign_up))
            R.id.fragUserSignIn -> activity.setToolbarTitle(activity.getString(R.string.login))
            R.id.frag_service_terms -> activity.setToolbarTitle(activity.getString(R.string.terms))
            else -> activity.setToolbarTitle(activity.getString(R.string.member_center))
        }
    }
}
