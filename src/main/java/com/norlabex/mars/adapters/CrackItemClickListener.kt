/*
 * Forwards a crack-row click to the adapter's listener, reading the holder's position at click
 * time so it follows later list changes.
 */
package com.norlabex.mars.adapters

import android.view.View

internal class CrackItemClickListener(
    val adapter: CrackSettingControlAdapter,
    val holder: CrackSettingControlAdapter.CrackItemViewHolder,
    val item: CrackSettingControlAdapter.SelectedCrack,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = holder.adapterPosition
        adapter.listener.onCrackClick(position, item)
    }
}
