/*
 * Handles taps on official profile type items. A type whose isLock flag is false opens a login
 * notice instead of navigating. Otherwise the Distributors type goes to the distributors screen,
 * and every other type opens the search list with its filter function.
 */
package com.norlabex.mars.fragments

import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import com.norlabex.mars.adapters.ItemAdapter
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.fragments.dialog.LoginNoticeDialog
import com.sandbox.smart.cn.R

class OfficialProfileTypeListener(private val fragment: FragOfficialProfileType) :
    ItemAdapter.ItemClickListener {

    override fun onItemClick(position: Int) {
        // The flag is read from mAdapter.types while the destination comes from fragment.items, so
        // both lists must hold the same entries in the same order.
        if (!fragment.mAdapter.types[position].isLock) {
            LoginNoticeDialog().show(fragment.parentFragmentManager, "FragOfficialProfileType")
            return
        }
        val type = fragment.items[position]
        if (type.filterFunction == FilterFunction.Distributors) {
            val action = ActionOnlyNavDirections(R.id.action_FragOfficialType_to_FragDistributors)
            fragment.navController.navigate(action)
        } else {
            val bundle = bundleOf(
                "SEARCH_CONDITION" to fragment.items[position].filterFunction,
                "IS_FROM_TYPE_PAGE" to true
            )
            fragment.navController.navigate(R.id.fragSearchProfilesList, bundle)
        }
    }

    override fun onItemLongClick() {
    }
}
