/*
 * Forwards a delete tap on a shared-profile row to the adapter's onSwipeListener, if one is set,
 * and always closes that row's swipe menu.
 */
package com.norlabex.mars.adapters

import android.view.View
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity

class ProfileDeleteListener(
    val adapter: ShareProfileAdapter,
    val position: Int,
    val profile: LocalShareProfileEntity,
    val holder: ShareProfileAdapter.ShareProfileViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onSwipeListener?.onDelete(position, profile)
        holder.swipeMenu.quickClose()
    }

}
