/*
 * Reacts to the three actions on a history row. Share and re-roast go ahead only when the session
 * group is not ROLE_LV0; other users get a login notice on the parent fragment manager. Re-roast
 * rebuilds an AppRoastProfile from the record, marks it read-only, resets its planned heats and
 * opens RoastActivity with it. Delete opens a confirmation dialog, and its DeleteConfirmCallback
 * does the removal.
 */
package com.norlabex.mars.fragments

import android.content.Intent
import android.os.Bundle
import com.norlabex.mars.Common
import com.norlabex.mars.adapters.ProfileListAdapter3
import com.norlabex.mars.beans.AppRoastProfile
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.fragments.dialog.DeleteConfirmAltDialog
import com.norlabex.mars.fragments.dialog.DeleteConfirmDialog
import com.norlabex.mars.fragments.dialog.LoginNoticeDialog
import com.norlabex.mars.fragments.dialog.ShareProfileDialog2
import com.norlabex.mars.subactivity.RoastActivity
import com.norlabex.mars.persistence.entity.RoastRecord
import session.SessionManager

/**
 * Handles share, re-roast and delete actions on history records.
 */
class FragHistoryActionListener(private val list: FragHistoryList) :
    ProfileListAdapter3.ProfileActionListener {
    override fun onShare(identifier: String) {
        val group = SessionManager.getInstance().group
        if (group != Groups.ROLE_LV0) {
            // The dialog receives the identifier and the fragment's shareListener and is shown on
            // the child fragment manager, unlike the login notice.
            val userIdDialog = ShareProfileDialog2(identifier, true, list.shareListener)
            userIdDialog.show(
                list.childFragmentManager, "ShareUserResultDialog"
            )
        } else {
            // guest users are asked to log in
            val loginNotice = LoginNoticeDialog()
            loginNotice.show(list.parentFragmentManager, "NoticeLoginDialog")
        }
    }

    override fun onReRoast(record: RoastRecord) {
        val group = SessionManager.getInstance().group
        if (group != Groups.ROLE_LV0) {
            val defaultRoastTag = FragHistoryList.DEFAULT_INDEX
            val viewModel = list.viewModel
            val resources = list.resources
            val recordProfile = record.profile
            // The profile is built from the record's stored profile and that profile's data.
            val profile = AppRoastProfile(
                resources,
                recordProfile, recordProfile.data
            )
            profile.isReadOnly = true
            // Every planned heat is set to 61.0 whatever the record held, so the re-roast never
            // starts from the recorded temperatures.
            for (t in profile.plannedHeats) {
                t.temperature = 61.0
            }
            val intent = Intent(list.requireActivity(), RoastActivity::class.java)
            // REORDER_TO_FRONT brings an existing RoastActivity in the task to the front instead
            // of creating another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            val bundle = Bundle()
            // The profile is stored as a Serializable inside a nested bundle under BUNDLE_KEY. The
            // receiver must therefore read that bundle first, then PROFILE_KEY.
            bundle.putSerializable(Common.PROFILE_KEY, profile)
            intent.putExtra(Common.BUNDLE_KEY, bundle)
            list.startActivity(intent)
        } else {
            // guest users are asked to log in
            val loginNotice = LoginNoticeDialog()
            loginNotice.show(list.parentFragmentManager, "NoticeLoginDialog")
        }
    }

    /**
     * Support delete behavior
     * @param record The record user wants to delete.
     */
    override fun onDelete(record: RoastRecord) {
        // The callback keeps the record and the list so that, after confirmation, it can delete
        // the record and refresh the count text.
        val callback = DeleteConfirmCallback(record, list)
        val delConfirm = DeleteConfirmDialog(callback)
        val defRetValue = DeleteConfirmAltDialog.DEFAULT_VALUE
        delConfirm.show(list.childFragmentManager, "j0")
    }

}
