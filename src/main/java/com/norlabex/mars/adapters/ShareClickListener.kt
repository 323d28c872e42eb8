package com.norlabex.mars.adapters

import android.view.View
import com.norlabex.mars.persistence.entity.RoastRecord

class ShareClickListener(private val viewHolder: ProfileListAdapter3.ProfileViewHolder, private val adapter: ProfileListAdapter3, private val record: RoastRecord) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Records without a cloud id are never shared. The menu still closes after every tap.
        record.cloudId?.also {
            adapter.listener?.also { listener ->
                listener.onShare(it)
            }
        }
        viewHolder.swipeMenu.quickClose()
    }
}
