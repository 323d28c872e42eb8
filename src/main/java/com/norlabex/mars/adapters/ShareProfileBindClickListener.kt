package com.norlabex.mars.adapters

import android.view.View
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity

class ShareProfileBindClickListener(
    private val adapter: ShareProfileAdapter,
    private val shareProfile: LocalShareProfileEntity,
) : (View) -> Unit {
    /**
     * The selection callback receives the row's cloud id, not the clicked view.
     */
    override fun invoke(v: View) {
        adapter.onItemSelected.invoke(shareProfile.cloudId)
    }
}
