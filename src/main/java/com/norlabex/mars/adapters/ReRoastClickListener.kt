package com.norlabex.mars.adapters

import android.view.View
import com.norlabex.mars.persistence.entity.RoastRecord

class ReRoastClickListener(
    private val viewHolder: ProfileListAdapter3.ProfileViewHolder,
    private val adapter: ProfileListAdapter3,
    private val record: RoastRecord
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Re-roast reaches the listener only when record.uid is non-null. The swipe menu closes
        // in every case.
        record.uid?.toInt()?.also {
            adapter.listener.let { listener ->
                if (listener != null) {
                    listener.onReRoast(record)
                }
            }
        }
        viewHolder.swipeMenu.quickClose()
    }
}
