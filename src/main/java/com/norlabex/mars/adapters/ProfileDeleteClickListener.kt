package com.norlabex.mars.adapters

import android.view.View
import profiles.LocalProfile

class ProfileDeleteClickListener(val profile: LocalProfile, val adapter: ProfileListAdapter) : View.OnClickListener {

    override fun onClick(v: View) {

        // A profile without an id produces no delete callback.
        val id = profile.id?.toInt()
        id?.let { pid ->

            adapter.listener?.onDeleteProfile(pid, profile.key)
        }
    }
}
