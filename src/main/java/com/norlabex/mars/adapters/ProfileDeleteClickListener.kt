/*
 * Forwards a delete click to the adapter's listener, with the profile's uid as an Int and its
 * cloudId.
 */
package com.norlabex.mars.adapters

import android.view.View
import com.norlabex.mars.persistence.entity.LocalProfile

class ProfileDeleteClickListener(val profile: LocalProfile, val adapter: ProfileListAdapter) : View.OnClickListener {

    override fun onClick(v: View) {

        val id = profile.uid?.toInt()
        // Without a uid nothing is reported; a null cloudId is passed through as it is.
        id?.let { pid ->

            adapter.listener?.onDeleteProfile(pid, profile.cloudId)
        }
    }
}
