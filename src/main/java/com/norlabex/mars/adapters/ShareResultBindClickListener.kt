package com.norlabex.mars.adapters

import android.view.View
import records.ShareResultEntity

class ShareResultBindClickListener(
    private val adapter: ShareResultByPagingAdapter,
    private val record: ShareResultEntity
) : (View) -> Unit {
    /**
     * The selection callback receives the row's recordKey, not the clicked view.
     */
    override fun invoke(v: View) {
        adapter.onItemSelected.invoke(record.recordKey)
    }
}
