package com.norlabex.mars.viewmodel

import androidx.arch.core.util.Function
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.beans.auth.Groups

/**
 * Mode 0 needs a HistoryListUsePagingViewModel owner and a UserEntity input. Any other mode needs
 * a GroupsViewModel and Groups. A mismatch throws ClassCastException.
 */
class GroupRecordMapper(
    val mode: Int,
    val owner: BaseViewModel
) : Function<Any?, Any?> {
    override fun apply(o: Any?): Any? {
        return when (mode) {
            0 -> {
                val viewModel = owner as HistoryListUsePagingViewModel
                o as UserEntity?
                val profile = o?.groups
                // A null user, or a user without groups, maps to null and runs no query.
                if (profile == null) {
                    null
                } else {
                    // Never load more than 100 records, whatever the group allows
                    val limit = profile.recordLimit
                    val db = viewModel.repository.database
                    // For example, a limit of 250 loads 100 and a limit of 30 loads 30.
                    if (limit > 100) {
                        db.getLocalRecordDao().getRecentVisible(100)
                    } else {
                        db.getLocalRecordDao().getRecentVisible(limit)
                    }
                }
            }
            else -> {
                val viewModel = owner as GroupsViewModel
                val profile = o as Groups
                viewModel.repository.database.getLocalProfileDao().findByGroups(profile)
            }
        }
    }
}
