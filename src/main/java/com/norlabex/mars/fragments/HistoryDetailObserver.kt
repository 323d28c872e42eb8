/*
 * Serves the history-detail fragment in one of two modes, chosen by the kind given at
 * construction. Kind 0 takes the signed-in user record. It copies the user's group into the
 * fragment's detail view model, refreshes permissions, posts whether the user counts as advanced,
 * and fills the fragment's subtitle and report text. Any other kind takes a share-response event.
 * When that response's action is "FINISH", it shows a confirmation dialog tagged "f_history" with
 * either a success text or an API error text for the status.
 */
package com.norlabex.mars.fragments

import androidx.lifecycle.Observer
import api.ErrorMessages
import api.ShareResponse
import com.google.gson.Gson
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.persistence.entity.UserEntity
import com.sandbox.smart.cn.R
import java.util.Objects

/**
 * Each branch casts value without a check, so kind must match the LiveData this observer is
 * attached to, or onChanged throws ClassCastException.
 */
class HistoryDetailObserver(private val _fragment: frag_history_detail, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val userEntity = value as UserEntity?
                Gson().toJson(userEntity)
                // A null user falls back to ROLE_LV0. The group is set before updatePermissions so
                // that the permissions are worked out from the new group.
                _fragment.detailViewModel!!.group = userEntity?.group ?: Groups.ROLE_LV0
                _fragment.detailViewModel!!.updatePermissions()
                // Only the groups with ordinals 3 to 7 get advanced access
                if (_fragment.detailViewModel!!.group.ordinal in 3..7) {
                    _fragment.detailViewModel!!.isAdvancedUser.postValue(true)
                } else {
                    _fragment.detailViewModel!!.isAdvancedUser.postValue(false)
                }
                // With a null user, both the subtitle and the report text become empty strings.
                _fragment.subtitle = userEntity?.nickName ?: ""
                _fragment.reportContent = userEntity?.email ?: ""
            }

            else -> {
                val shareResponseEvent = value as Event<ShareResponse?>
                val contentIfNotHandled = shareResponseEvent.getContentIfNotHandled()
                // Objects.equals accepts a null action and returns false, so a response without an
                // action shows no dialog. A null content from getContentIfNotHandled also shows
                // nothing.
                if (contentIfNotHandled != null && Objects.equals(
                        contentIfNotHandled.action,
                        "FINISH"
                    )
                ) {
                    // Status 1 shows export_success. Any other status, for example 2, is turned
                    // into a message by ErrorMessages.apiErrorMessage using the fragment's
                    // context.
                    if (contentIfNotHandled.status == 1) {
                        val messageDialog = MessageDialog(
                            _fragment.getString(R.string.export_finish),
                            _fragment.getString(R.string.export_success),
                            _fragment.getString(R.string.ok)
                        )
                        _fragment.showConfirmDialog(
                            messageDialog,
                            "f_history"
                        )
                    } else {
                        val messageDialog = MessageDialog(
                            _fragment.getString(R.string.export_finish),
                            ErrorMessages.apiErrorMessage(
                                contentIfNotHandled.status,
                                _fragment.requireContext()
                            ),
                            _fragment.getString(R.string.ok)
                        )
                        _fragment.showConfirmDialog(
                            messageDialog,
                            "f_history"
                        )
                    }
                }
            }
        }
    }
}
