package com.norlabex.mars.adapters

import android.view.View
import com.norlabex.mars.persistence.entity.ShareResultEntity

class ShareResultBindClickListener(
    private val adapter: ShareResultsAdapter,
    private val record: ShareResultEntity
) : (View) -> Unit {
    /**
     * The selection callback receives the row's cloud id, not the clicked view.
     */
    override fun invoke(v: View) {
        adapter.onItemSelected.invoke(record.cloudId)
    }
}
