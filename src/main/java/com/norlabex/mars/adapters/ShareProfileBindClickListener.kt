package com.norlabex.mars.adapters

import android.view.View
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity

class ShareProfileBindClickListener(
    private val adapter: ShareProfileByPagingAdapter,
    private val shareProfile: LocalShareProfileEntity,
) : (View) -> Unit {
    /**
     * The selection callback receives the row's profileKey, not the clicked view.
     */
    override fun invoke(v: View) {
        adapter.onItemSelected.invoke(shareProfile.profileKey)
    }
}
