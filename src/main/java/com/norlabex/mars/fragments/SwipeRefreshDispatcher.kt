/*
 * Handles a pull-to-refresh for one of two list fragments, chosen by type. Type 0 reloads a
 * FragMineByDevice search, and any other value reloads a FragOfficialProfilesList. Each path turns
 * off the refresh indicator itself right after starting the reload.
 */
package com.norlabex.mars.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norlabex.mars.beans.roast.GetSearchByPaging
import kotlinx.coroutines.launch

class SwipeRefreshDispatcher(
    private val fragment : Fragment,
    private val pagingRequest : GetSearchByPaging,
    private val type: Int
) : SwipeRefreshLayout.OnRefreshListener{

    override fun onRefresh() {
        when (type) {
            // The fragment is cast to match the type, so type 0 requires a FragMineByDevice and
            // every other type a FragOfficialProfilesList.
            0 -> miniByDeviceRefresh(fragment,pagingRequest)
            else -> officialProfileListRefresh(fragment,pagingRequest)

        }
    }

    private fun miniByDeviceRefresh(
        fragment: Fragment,
        pagingRequest: GetSearchByPaging,
    ) {
        (fragment as FragMineByDevice).apply {
            binding.recyclerView.scrollToPosition(0)
            cancelSearchJobs()
            // cancelSearchJobs runs before searchJob and loadStateJob are reassigned. Both new
            // jobs run in viewLifecycleOwner's lifecycleScope, which cancels them when the view is
            // destroyed.
            searchJob = viewLifecycleOwner.lifecycleScope.launch { mineByDeviceSearch1(pagingRequest) }
            binding.refreshLayout.isRefreshing = false
            loadStateJob = viewLifecycleOwner.lifecycleScope.launch { mineByDeviceSearch2() }
        }
    }

    private fun officialProfileListRefresh(fragment: Fragment, pagingRequest: GetSearchByPaging) {
        (fragment as FragOfficialProfilesList).apply {
            search(pagingRequest)
            binding!!.swiprefreshly.isRefreshing = false
        }
    }

}
