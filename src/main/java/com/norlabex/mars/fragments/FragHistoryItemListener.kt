/*
 * Handles a tap on a history row. Rows of view type 1001 are ignored. For other rows, the record's
 * id, converted with toInt, and the current user are sent to HistoryDetailActivity under "RESULT"
 * and "USER".
 */
package com.norlabex.mars.fragments

import android.content.Intent
import android.os.Bundle
import com.norlabex.mars.adapters.ItemAdapter
import com.norlabex.mars.subactivity.HistoryDetailActivity
import com.norlabex.mars.persistence.entity.RoastRecord

/**
 * Opens the detail page of a tapped history record.
 */
class FragHistoryItemListener(private val history: FragHistoryList) : ItemAdapter.ItemClickListener {
    override fun onItemClick(position: Int) {
        if (history.recordAdapter.getItemViewType(position) != 1001) {
            // If the row holds no record, or the record has no id, nothing opens.
            val record = history.recordAdapter.peek(position) as RoastRecord?
            record?.id?.let { id ->
                val resultId = id.toInt()
                val openProfile = Intent(history.activity, HistoryDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("RESULT", resultId)
                // userLiveData.value is null if nothing has been set yet, and in that case null is
                // stored under "USER".
                val currentUser = history.viewModel.userLiveData.value
                bundle.putSerializable("USER", currentUser)
                openProfile.putExtras(bundle)
                history.startActivity(openProfile)

            }
        }
    }

    override fun onItemLongClick() {
        // do nothing
    }


}
