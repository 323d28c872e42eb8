/*
 * Forwards a delete tap on a share-result row to the adapter's onDeleteListener, if one is set,
 * and always closes that row's swipe menu.
 */
package com.norlabex.mars.adapters

import android.view.View
import com.norlabex.mars.persistence.entity.ShareResultEntity

class RecordDeleteListener(
    val adapter: ShareResultsAdapter,
    val position: Int,
    val record: ShareResultEntity,
    val holder: ShareResultsAdapter.ViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onDeleteListener?.onShareResultClick(position, record)
        holder.swipeMenu.quickClose()
    }

}
