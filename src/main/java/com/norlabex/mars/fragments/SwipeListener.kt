/*
 * A swipe-delete on a shared profile opens DeleteConfirmAltDialog with a
 * ShareProfileDialogCallback built from the list, the entity and the position. That callback sends
 * the server delete and refreshes the row after the user confirms.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.adapters.ShareProfileAdapter
import com.norlabex.mars.fragments.dialog.DeleteConfirmAltDialog
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity

/**
 * Asks for confirmation before deleting a shared profile.
 */
class SwipeListener(private val list: FragShareProfileList) : ShareProfileAdapter.OnSwipeListener {
    override fun onDelete(position: Int, entity: LocalShareProfileEntity) {
        val delDlg: DeleteConfirmAltDialog =
        DeleteConfirmAltDialog(ShareProfileDialogCallback(list, entity, position))
        val tagId = FragShareProfileList.TAG_ID
        delDlg.show(list.childFragmentManager, "FragShareProfileList")


    }

}
