/*
 * Shows a paged list of shared results with swipe-to-refresh, an empty view, a progress bar and a
 * share-limit counter. Paging data flows from RoastRepository.getShareResults into the adapter
 * through submitData, and the adapter's load states then decide which views are visible and when
 * an error toast appears. Two LiveData sources on the activity-scoped view model fill maxCount and
 * currentCount, and either one redraws the limit text. The collection jobs are kept in fields so
 * cancelJobs can stop them before navigating and when the view is destroyed. The binding is
 * non-null only between onCreateView and onDestroyView.
 */
package com.norlabex.mars.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.navigation.fragment.findNavController
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.FragShareProfileBinding
import com.norlabex.mars.adapters.ShareResultsAdapter
import com.norlabex.mars.repository.callback.RoastRepository
import com.norlabex.mars.viewmodel.ShareViewModel
import com.sandbox.smart.cn.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.launch

class FragShareResultsList : Fragment() {
    var binding: FragShareProfileBinding? = null
    /**
     * Scoped to the activity, so the same ShareViewModel instance is shared with anything else
     * using that activity as its owner; lazy because requireActivity needs the fragment to be
     * attached.
     */
    val viewModel by lazy {
        ViewModelProviders.of(requireActivity(), ShareViewModel.ShareViewModelFactory(requireActivity().application))
            .get(ShareViewModel::class.java)
    }
    private val navController by lazy { findNavController() }
    /**
     * A null clicked item is ignored; otherwise both collection jobs are cancelled before
     * navigating to the detail screen with that item.
     */
    val shareResultsAdapter by lazy {
        ShareResultsAdapter {
            it ?: return@ShareResultsAdapter
            cancelJobs()
            navController.navigate(FragShareResultsListDirections.actionFragSharedRecordListToShareResultDetail(it))
        }
    }

    /**
     * Both counts start at 0, so if shareResults arrives before user (for example currentCount 3,
     * maxCount 0), the text shows the at-limit form 0/0.
     */
    private var maxCount = 0
    private var currentCount = 0
    var refreshJob: Job? = null
    private var searchJob: Job? = null
    /**
     * Kept so onDestroyView can remove the exact lambda instance that was added.
     */
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null
    fun cancelJobs() {
        refreshJob?.cancel()
        searchJob?.cancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragShareProfileBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // The adapter is held by the fragment and outlives the view; its listener dereferences
        // binding!!, so it must be removed once binding is null.
        cancelJobs()
        loadStateListener?.let { shareResultsAdapter.removeLoadStateListener(it) }
    }

    override fun onResume() {
        super.onResume()
        //set the trigger distance of the swipe-refresh layout to 66% of the screen height, in dp
        val heightPix = resources.displayMetrics.heightPixels
        val densityDpi = requireContext().resources.displayMetrics.densityDpi
        // Pixels divided by densityDpi/160; for example 2000 px at 480 dpi gives 1320 / 3 = 440.
        val heightDP = (heightPix * 0.66).toFloat() / (densityDpi.toFloat() / 160)
        binding!!.swipeRefresh.setDistanceToTriggerSync(heightDP.toInt())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linearLayoutManager = LinearLayoutManager(requireContext())
        binding!!.recyclerView.layoutManager = linearLayoutManager
        binding!!.recyclerView.adapter = shareResultsAdapter
        // Stops jobs left from an earlier view before new ones are launched.
        cancelJobs()
        binding!!.recyclerView.scrollToPosition(0)
        refreshJob = lifecycleScope.launch {
            // Collection suspends while the fragment is below STARTED; collectLatest drops an
            // unfinished submitData when newer PagingData is emitted.
            whenStarted {
                RoastRepository.getShareResults(false).collectLatest {
                    shareResultsAdapter.submitData(it)
                }
            }
        }
        searchJob = lifecycleScope.launch {
            shareResultsAdapter.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .collect {
                    // Runs only when the refresh state changes, so the list jumps to the top after
                    // each completed refresh.
                    if (it.refresh is LoadState.NotLoading) binding!!.recyclerView.scrollToPosition(0)
                }
        }

        // Because && binds tighter than ||, the empty view appears when refresh has finished or
        // failed with zero items. The list shows only on a mediator refresh error with items
        // present or when prepend has reached its end. Error toasts use the first Error found
        // among source append, source prepend, then combined append and prepend.
        val listener: (CombinedLoadStates) -> Unit = {
            binding!!.emptyView.visibility = if (it.refresh is LoadState.NotLoading &&
                shareResultsAdapter.itemCount == 0 || it.refresh is LoadState.Error &&
                shareResultsAdapter.itemCount == 0
            ) View.VISIBLE else View.GONE

            binding!!.recyclerView.visibility = if (it.mediator?.refresh is LoadState.Error &&
                shareResultsAdapter.itemCount > 0 || it.prepend.endOfPaginationReached
            ) View.VISIBLE else View.GONE

            binding!!.progressBar.visibility = if (it.mediator?.refresh is LoadState.Loading) View.VISIBLE else View.INVISIBLE

            // getting the error
            val errorState = it.source.append as? LoadState.Error
                ?: it.source.prepend as? LoadState.Error
                ?: it.append as? LoadState.Error
                ?: it.prepend as? LoadState.Error
            errorState?.let {
                Toast.makeText(requireContext(), "${errorState.error.localizedMessage}", Toast.LENGTH_LONG).show()
            }
        }
        loadStateListener = listener
        shareResultsAdapter.addLoadStateListener(listener)
        viewModel.user.observe(viewLifecycleOwner) {
            it?.apply {
                maxCount = ShareViewModel.getShareLimit(this)
                updateLimitInfo()
            }
        }
        viewModel.shareResults.observe(viewLifecycleOwner) {
            it?.apply {
                currentCount = userTotalSize
                updateLimitInfo()
            }
        }

        // Replaces only refreshJob and does not wait for STARTED; the spinner is cleared at once,
        // leaving progressBar as the loading indicator.
        binding!!.swipeRefresh.setOnRefreshListener {
            refreshJob?.cancel()
            refreshJob = lifecycleScope.launch {
                RoastRepository.getShareResults(true).collectLatest {
                    shareResultsAdapter.submitData(it)
                }
            }
            binding!!.swipeRefresh.isRefreshing = false
        }
        viewModel.isLoading.observe(viewLifecycleOwner) {
            if (it) binding!!.progressBar.visibility = View.VISIBLE
            else {
                binding!!.progressBar.visibility = View.INVISIBLE
                // Swipe is re-enabled only once loading reports false.
                binding!!.swipeRefresh.isEnabled = true
            }
        }
        shareResultsAdapter.setOnSwipeListener(FragShareResultsItemListener(this))
        viewModel.operationResult.observe(viewLifecycleOwner) {
            // A null result here returns early, so an already handled operation does not toast
            // again.
            val shareResponse = it.contentIfNotHandled ?: return@observe
            // Only DELETE responses with a status other than 1 produce a message.
            if (shareResponse.action == "DELETE" && shareResponse.status != 1) {
                Toast.makeText(requireContext(), "${shareResponse.message}", Toast.LENGTH_LONG).show()
            }
        }
    }


    companion object {
        const val TAG_ID = 0
    }

    @SuppressLint("SetTextI18n")
    private fun updateLimitInfo() {
        // At or over the limit the count is capped at the maximum with a warning icon; for example
        // current 12 and max 10 shows 10/10, while current 4 and max 10 shows 4/10 with no icon.
        if (currentCount >= maxCount) {
            binding!!.limitText.apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_icon_warning2, 0, 0, 0)
                compoundDrawablePadding = 6
                text = String.format("%s: %d/%d", getString(R.string.limit_info), maxCount, maxCount)
            }
        } else {
            binding!!.limitText.apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                compoundDrawablePadding = 0
                text =
                    String.format("%s: %d/%d", getString(R.string.limit_info), currentCount, maxCount)

            }
        }
    }

}
