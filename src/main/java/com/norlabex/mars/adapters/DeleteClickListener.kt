/*
 * Forwards a delete tap on a profile row to the adapter's listener, if one is set, with the row's
 * record, then closes the row's swipe menu.
 */
package com.norlabex.mars.adapters

import android.view.View
import com.norlabex.mars.persistence.entity.RoastRecord

class DeleteClickListener(private val viewHolder: ProfileListAdapter3.ProfileViewHolder, private val adapter: ProfileListAdapter3,  private val record: RoastRecord) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.also { listener ->
            listener.onDelete(record)
        }
        viewHolder.swipeMenu.quickClose()
    }
}
