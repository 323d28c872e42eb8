/*
 * Forwards a heat row click to the adapter's item click listener, with the row's current position
 * and its heat.
 */
package com.norlabex.mars.adapters

import android.view.View

class SelectedHeatClickListener(val adapter: ProfileControlAdapter, val holder: ProfileControlAdapter.ItemViewHolder, val heat: ProfileControlAdapter.SelectedHeat)
    : View.OnClickListener {

    override fun onClick(v: View) {
        // adapterPosition is RecyclerView.NO_POSITION (-1) when the holder's position is not
        // known.
        adapter.itemClickListener.onHeatItemClick(holder.adapterPosition, heat)
    }
}
