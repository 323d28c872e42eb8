/*
 * Tapping a share result opens a delete confirmation dialog. ShareResultCallback keeps the list,
 * the result and its position, so that after confirmation it can delete the share and refresh that
 * row.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.adapters.ShareResultsAdapter
import com.norlabex.mars.fragments.dialog.DeleteConfirmDialog
import com.norlabex.mars.persistence.entity.ShareResultEntity

class FragShareResultsItemListener(private val list: FragShareResultsList) :
    ShareResultsAdapter.OnShareResultClickListener {
    override fun onShareResultClick(position: Int, result: ShareResultEntity) {
        val callback = ShareResultCallback(list, result, position)
        val delConfirm = DeleteConfirmDialog(callback)
        val tagId = FragShareResultsList.TAG_ID
        delConfirm.show(list.childFragmentManager, "FragShareResultsList")
    }

}
