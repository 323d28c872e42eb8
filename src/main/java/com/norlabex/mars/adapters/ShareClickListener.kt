package com.norlabex.mars.adapters

import android.view.View
import records.RoastRecord

class ShareClickListener(private val viewHolder: ProfileListAdapter3.ProfileViewHolder, private val adapter: ProfileListAdapter3, private val record: RoastRecord) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Records without an id are never shared. The menu still closes after every tap.
        record.id?.also {
            adapter.listener?.also { listener ->
                listener.onShare(it)
            }
        }
        viewHolder.swipeMenu.quickClose()
    }
}
