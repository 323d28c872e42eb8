/*
 * Shows a paged list of history records and switches what feeds it: the whole local history,
 * records matched by the view model's cloudIds, or Manual-role records on the second tab. Each
 * switch cancels the collector held in searchJob and launches a new one that submits paging data
 * to recordAdapter while the fragment is resumed. The activity-scoped view model carries
 * filterCondition, cloudIds and resultState, and resultState events with action "GET" choose the
 * source. onCreateView builds the binding, and onViewCreated creates recordAdapter before calling
 * initListener. initSearch attaches the load-state listener and data observer to each adapter
 * instance once.
 */
package com.norlabex.mars.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import api.ShareResponse
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.HomeActivity
import com.norlabex.mars.beans.Event
import com.norlabex.mars.adapters.ProfileListAdapter3 as HistoryRecordAdapter
import com.norlabex.mars.adapters.ItemAdapter as RecyclerItemClickListener
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.fragments.dialog.ShareProfileDialog2
import com.norlabex.mars.persistence.entity.FilterCondition
import com.norlabex.mars.repository.callback.RoastRepository
import com.norlabex.mars.subactivity.HistoryActivity
import com.norlabex.mars.viewmodel.HistoryListUsePagingViewModel
import com.norlabex.mars.viewmodel.HistoryQueryCallback
import com.sandbox.smart.cn.R
import app.databinding.FragHistoryListBinding
import app.databinding.LayoutSearchRecordBinding
import app.click.ClickDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.launch
import app.api.handlers.ApiManager as ApiClient
import app.api.handlers.ShareResultCallback as ResponseCallback
import dto.ShareRequest as ShareResultRequest
import session.SessionManager
import soup.neumorphism.NeumorphImageButton

/**
 * The host activity's layout must contain the frag_history navigation host, because navigation
 * looks it up in the activity rather than in this fragment.
 */
class FragHistoryList : Fragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Resolved lazily on first use, so it is only read once the fragment is attached to its
     * activity.
     */
    val navigation: NavController by lazy { requireActivity().findNavController(R.id.frag_history) }
    val navController: NavController by lazy { NavHostFragment.findNavController(this) }
    /**
     * Scoped to the activity, so filterCondition, cloudIds and resultState are shared with other
     * fragments of the same activity and outlive this fragment's view.
     */
    val viewModel: HistoryListUsePagingViewModel by lazy {
        ViewModelProviders.of(
            requireActivity(),
            HistoryListUsePagingViewModel.ViewModelFactory(requireActivity().application)
        ).get(HistoryListUsePagingViewModel::class.java)
    }


    /**
     * This is valid only between onCreateView and onDestroyView; reading it outside that window
     * throws a NullPointerException from the !! operator.
     */
    val binding get() = _binding!!
    var _binding: FragHistoryListBinding? = null
    /**
     * Assigned in onViewCreated before initListener runs, and every source switch submits its data
     * to it.
     */
    lateinit var recordAdapter: HistoryRecordAdapter
    /**
     * Holds the collector that currently feeds recordAdapter, so the next source or onDestroyView
     * can cancel it.
     */
    var searchJob: Job? = null
    /**
     * Mirrors vipStatus and stays false until the first emission, so btnMore shows the non-VIP
     * dialog until then.
     */
    var isVip = false
    /**
     * Set to 0 or 1 by the tab listener and read by the load-state listener to hide btnMore,
     * layout and the search menu item on tab 1.
     */
    var tabPosition = 0
    /**
     * Stays null until onCreateOptionsMenu runs, so the load-state listener reaches it through
     * safe calls.
     */
    var searchMenuItem: MenuItem? = null
    /**
     * Records which adapter instance initSearch has already wired. A recreated view gets a new
     * adapter and is wired again, while the same adapter is never wired twice.
     */
    private var searchWiredAdapter: HistoryRecordAdapter? = null


    // 按篩選結果的 cloudId 重新拉取
    fun searchFilter() {
        // The old collector is cancelled even when cloudIds is null; in that case nothing replaces
        // it and the adapter keeps its last submitted data.
        searchJob?.cancel()
        val cloudIds = viewModel.cloudIds
        if (cloudIds != null) {
            searchJob = lifecycleScope.launch {
                // whenResumed suspends the block while the fragment is below RESUMED.
                // collectLatest drops an unfinished submitData when a newer PagingData arrives.
                whenResumed {
                    RoastRepository.getHistoryByCloudIds(cloudIds).collectLatest { data ->
                        recordAdapter.submitData(data)
                    }
                }
            }
        }
        // Returns at once when this adapter is already wired.
        initSearch()
    }

    /**
     * Uses viewLifecycleOwner for every observer so they end with the view, and must run after
     * recordAdapter is created because the listeners submit to it.
     */
    fun initListener() {
        // ROLE_LV0 gets no swipe-to-refresh and no options menu; with no server results to fetch
        // it takes the "GET" fallback, the full local history.
        if (SessionManager.getInstance().getGroup() == Groups.ROLE_LV0) {
            // postValue delivers asynchronously. The resultState observer registered below
            // receives the event, since a new observer also gets the latest value when it becomes
            // active.
            viewModel.resultState.postValue(Event(ShareResponse("GET", 0)))
            binding.swipRefresh.isEnabled = false
            binding.swipRefresh.isRefreshing = false
            setHasOptionsMenu(false)
        } else {
            // A missing map entry or a null entry compares unequal to true, so initSearch is
            // called early only when the flag is explicitly true and no filter is set.
            if (Common.apiResults[Common.Api.userResult] == true && viewModel.filterCondition == null) {
                initSearch()
            }
        }

        viewModel.userLiveData.observe(viewLifecycleOwner) {
            it?.let {
                // Every non-null user emission starts a server fetch of that user's results.
                viewModel.getUserResultFromServer(it)
            }
        }

        viewModel.vipStatus.observe(viewLifecycleOwner) {
            isVip = it
        }

        // Without a filter the labels show the default condition, whose weight range is set
        // explicitly to 0 through 550. onCreateOptionsMenu compares against the same default, so
        // the two must stay in step.
        if (viewModel.filterCondition == null) {
            updateFilterLabels(
                FilterCondition(FilterFunction.History, null, null, 0, 550, null, null, null, null, null, null).also {
                    it.lowerBeanWeight = 0
                    it.upperBeanWeight = 550
                })
        } else {
            updateFilterLabels(viewModel.filterCondition!!)
        }

        viewModel.resultState.observe(viewLifecycleOwner) {
            // getContentIfNotHandled yields the content only once, so a redelivery, for example
            // after the view is recreated, returns null and is ignored.
            val result = it.getContentIfNotHandled() ?: return@observe
            result.action ?: return@observe
            // For "GET", status 1 with a filter runs a server paged search and status 2 reloads by
            // cloudIds. Every other case, including status 0 posted by ROLE_LV0 or by tab 0, loads
            // the full local history.
            when (result.action) {
                "GET" -> {
                    if (result.status == 1 && viewModel.filterCondition != null) {
                        val paging = viewModel.filterCondition!!.toPaging()
                        Gson().toJson(paging)
                        // The results come back through HistoryQueryCallback holding the view
                        // model, not through searchJob, so the current collector is left running.
                        RoastRepository.searchByPaging(paging, HistoryQueryCallback(viewModel))
                    } else if (result.status == 2) {
                        // 重新拉取
                        searchFilter()
                        // Both indicators are cleared here, as the reload has been handed to
                        // searchFilter.
                        binding.swipRefresh.isRefreshing = false
                        binding.progressBar.visibility = View.GONE
                    } else {
                        searchJob?.cancel()
                        searchJob = lifecycleScope.launch {
                            whenResumed {
                                RoastRepository.getAllHistory().collectLatest { data ->
                                    recordAdapter.submitData(data)
                                }
                            }
                        }
                        initSearch()
                        binding.swipRefresh.isRefreshing = false
                        binding.progressBar.visibility = View.GONE
                    }
                }
                "ADD" -> {
                }
                "DELETE" -> {
                    // A successful delete rebinds every visible row. A failure shows the result's
                    // message, or an empty string when it is null.
                    if (result.status == 1) {
                        recordAdapter.notifyDataSetChanged()
                    } else {
                        MessageDialog(getString(R.string.delete), result.message ?: "").show(childFragmentManager, "FragHistoryList")
                    }
                }

            }
        }


        viewModel.progressMessage.observe(viewLifecycleOwner) {
            // no-op
        }

        // When cloudIds is null nothing new loads, so the spinner is stopped at once; otherwise it
        // is left on here.
        binding.swipRefresh.setOnRefreshListener {
            searchFilter()
            if (viewModel.cloudIds == null) binding.swipRefresh.isRefreshing = false
        }

        // VIP users reach the search screen through the activity's navigation controller; others
        // get an alert dialog instead.
        binding.btnMore.setOnClickListener {
            if (isVip) {
                navigation.navigate(ActionOnlyNavDirections(R.id.action_fragHistoryList_to_fragSearchUserHistory))
            } else
                MessageDialog(
                    getString(R.string.alert),
                    getString(R.string.history_non_vip)
                )
                    .show(childFragmentManager, "FragHistoryList")
        }

        binding.btnClose.setOnClickListener {
            // Closes the whole host activity, not just this fragment.
            requireActivity().finish()
        }

        // Compare and export open the selection screen for VIP users only (ClickDispatcher kind 4,
        // ClickActionListener kind 2); others get the login notice.
        binding.btnResultsVs.setOnClickListener(ClickDispatcher(this, 4))

        binding.btnResultsExport.setOnClickListener(ClickActionListener(this, 2))

        binding.tabHistory.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab 0 reloads by cloudIds when they exist. Otherwise it posts "GET" with status
                // 0, which the resultState observer turns into a full local history load.
                if (tab.position==0){
                    tabPosition=0
                    if (viewModel.cloudIds != null) {
                        searchFilter()
                    } else {
                        viewModel.resultState.postValue(Event(ShareResponse("GET", 0)))
                    }
                }else{
                    // Tab 1 replaces the feed with Manual-role records only.
                    tabPosition=1
                    searchJob?.cancel()
                    searchJob = lifecycleScope.launch {
                        whenResumed {
                            RoastRepository.getHistoryByRole(ProfileRole.Manual).collectLatest { data ->
                                recordAdapter.submitData(data)
                            }
                        }
                    }
                    initSearch()
                }

            }

            // Tapping the tab that is already selected does not reload the list.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })
    }



    /**
     * Attaches the load-state listener and the data observer to the current recordAdapter; the
     * identity guard below keeps them from being attached twice to one adapter.
     */
    fun initSearch() {
        // Uses identity (===) rather than equality, so only the exact same adapter instance is
        // skipped.
        if (searchWiredAdapter === recordAdapter) return
        searchWiredAdapter = recordAdapter

        // Not kept in searchJob, which holds the list's collector.
        lifecycleScope.launch {
            whenResumed {
                recordAdapter.loadStateFlow.distinctUntilChangedBy {
                    it.refresh
                }
            }
        }

        recordAdapter.addLoadStateListener {
            Gson().toJson(it)
            recordAdapter.itemCount
            // Count and visibility are recomputed on every load-state change of the adapter. The
            // count leaves out the footer row.
            binding.tvMineNum.text =
                "${getString(R.string.limit_info)}: ${recordAdapter.itemCount - 1}"
            // With zero records the footer alone gives itemCount 1, so once refresh is idle or
            // failed the empty label shows and the count reads 0.
            binding.tvNullList.visibility =
                if ((it.refresh is LoadState.NotLoading || it.refresh is LoadState.Error) && recordAdapter.itemCount == 1) View.VISIBLE else View.GONE
            // The list is hidden only while a remote mediator exists and its refresh is not idle;
            // with no mediator the list always stays visible.
            binding.ryviewList.visibility =
                if (it.mediator != null && it.mediator?.refresh !is LoadState.NotLoading) View.GONE else View.VISIBLE
            // Groups other than ROLE_LV0 see btnMore when refresh is idle and get INVISIBLE while
            // loading; ROLE_LV0 gets GONE.
            binding.btnMore.visibility =
                if (SessionManager.getInstance().getGroup() != Groups.ROLE_LV0) {
                    if (it.refresh is LoadState.NotLoading) View.VISIBLE else View.INVISIBLE
                } else View.GONE
            // On tab 1 this overrides the value above with INVISIBLE when idle or GONE while
            // loading, so btnMore never shows there. On tab 0 the first value stands.
            binding.btnMore.visibility =
                if (tabPosition == 1) {
                    if (it.refresh is LoadState.NotLoading) View.INVISIBLE else View.GONE
                } else binding.btnMore.visibility
            // On tab 1 the layout is hidden while refresh is in progress or has failed.
            binding.layout.visibility =
                if (tabPosition == 1 && it.refresh !is LoadState.NotLoading) View.GONE else View.VISIBLE
            // The search menu item applies only to tab 0 and is hidden on tab 1.
            if (tabPosition==1){
                searchMenuItem?.isVisible = false
            }else{

                searchMenuItem?.isVisible = true
            }
            // The bar follows only the mediator's refresh, so a purely local load never shows it.
            binding.progressBar.visibility =
                if (it.mediator?.refresh is LoadState.Loading) View.VISIBLE else View.INVISIBLE

            // Takes the first error found in this order: source append, source prepend, combined
            // append, then combined prepend. A refresh error is not toasted here.
            val errorState = it.source.append as? LoadState.Error
                ?: it.source.prepend as? LoadState.Error
                ?: it.append as? LoadState.Error
                ?: it.prepend as? LoadState.Error
            errorState?.let { Toast.makeText(requireContext(), "${it.error.localizedMessage}", Toast.LENGTH_LONG).show() }
            // The count is shown when no mediator exists or its refresh is idle.
            binding.tvMineNum.visibility =
                if (it.mediator == null || it.mediator?.refresh is LoadState.NotLoading) View.VISIBLE else View.GONE
        }

        // Registered only once per adapter thanks to the guard, so the scroll-to-top behaviour
        // does not stack.
        recordAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            override fun onItemRangeInserted(
                positionStart: Int,
                itemCount: Int,
            ) {
                if (positionStart == 0) { // adapter 數據插入到頂部後，自動滾到最頂部
                    binding.ryviewList.scrollToPosition(0)
                }
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                if (toPosition == 0) { // adapter 數據移到頂部後，自動滾到最頂部
                    binding.ryviewList.scrollToPosition(0)
                }
            }
        })

    }

    /**
     * Builds one comma-separated line from the five filter parts, using the "all" strings for
     * device, date, region and process when those are unset.
     */
    fun updateFilterLabels(searchRecord: FilterCondition) {

        // For example, lowerBeanWeight 0 and upperBeanWeight 550 give "0g ~ 550g".
        val filterWeight = String.format("%dg ~ %dg", searchRecord.lowerBeanWeight, searchRecord.upperBeanWeight)

        val labels = listOf(
            searchRecord.deviceModel?.name?:getString(R.string.all_device),
            filterWeight,
            searchRecord.timePeriod?.str?.let { getString(it) }?:getString(R.string.all_date),
            searchRecord.region?.res?.let {  getString(it) }?:getString(R.string.all_region),
            searchRecord.process?.res?.let {  getString(it) }?:getString(R.string.all_process)
        )

        val result = StringBuilder("")
        labels.forEachIndexed { index, label ->
            if (label != null) {
                // A separator goes before every label except the first. With the defaults this
                // gives the all-device string, then "0g ~ 550g", then the all-date, all-region and
                // all-process strings.
                if (index > 0) result.append(", ")
                result.append(label)
            }
        }
        binding.lySearchRecord.tvFilterContent.text = result.append("").toString()
        // Selecting the TextView is what lets a marquee ellipsize setting scroll text that is too
        // long.
        binding.lySearchRecord.tvFilterContent.isSelected = true
    }


    /**
     * Handles the share dialog's confirmation by sending the email and result cloudId, which may
     * be null, to the share endpoint. The reply is routed to ShareCallback, which holds this
     * fragment.
     */
    val shareListener = object : ShareProfileDialog2.ShareProfileCallback {
        override fun onProfileConfirmed(useremail: String, resultCloudid: String?) {
            val request = ShareResultRequest(useremail, resultCloudid)
            ApiClient.getInstance().api.shareResult(request).enqueue(ResponseCallback(ShareCallback(this@FragHistoryList)))
        }

        // Social sharing has no action here.
        override fun onSocialShare() {
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or key yields null, which overwrites any filter already held
        // by the activity-scoped view model.
        viewModel.filterCondition = arguments?.getParcelable("SEARCH_HISTORY")
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Inflated with the activity's menu inflater. The menu_search item it contains is then
        // stored for the load-state listener.
        requireActivity().menuInflater.inflate(R.menu.menu_frag_search_profiles, menu)

        val item = menu.findItem(R.id.menu_search)
        searchMenuItem = item
        // With no filter, or one equal to the default, the item shows the "no filter" icon; the
        // comparison relies on FilterCondition's equals.
        if (viewModel.filterCondition == null || viewModel.filterCondition ==
            FilterCondition(FilterFunction.History, null, null, 0, 550, null, null, null, null, null, null))
            item?.icon =
                resources.getDrawable(R.drawable.ic_icon_filter_2_no, null)
        // ROLE_LV0 hides the item here, and initListener also turns the options menu off for that
        // group.
        if (SessionManager.getInstance().getGroup() == Groups.ROLE_LV0&&item!=null) {
            item.setVisible(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Each required child is looked up in turn, and id always holds the last id tried. The
        // first view not found reaches the throw below, which names that resource.
        val view = inflater.inflate(R.layout.frag_history_list, container, false)
        var id = R.id.btn_close
        val btnClose = ViewBindings.findChildViewById<NeumorphImageButton>(view, id)
        if (btnClose != null) {
            id = R.id.btn_more
            val btnMore = ViewBindings.findChildViewById<FloatingActionButton>(view, id)
            if (btnMore != null) {
                id = R.id.btn_results_export
                val btnResultsExport = ViewBindings.findChildViewById<Button>(view, id)
                if (btnResultsExport != null) {
                    id = R.id.btn_results_vs
                    val btnResultsVs = ViewBindings.findChildViewById<Button>(view, id)
                    if (btnResultsVs != null) {
                        id = R.id.layout
                        val layout = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
                        if (layout != null) {
                            id = R.id.ly_search_record
                            val lySearchRecordView = ViewBindings.findChildViewById<View>(view, id)
                            if (lySearchRecordView != null) {
                                // The search record layout is bound as its own nested binding,
                                // which updateFilterLabels uses to reach tvFilterContent.
                                val lySearchRecord = LayoutSearchRecordBinding.bind(lySearchRecordView)
                                id = R.id.progress_bar
                                val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, id)
                                if (progressBar != null) {
                                    id = R.id.ryview_list
                                    val ryviewList = ViewBindings.findChildViewById<RecyclerView>(view, id)
                                    if (ryviewList != null) {
                                        id = R.id.swip_refresh
                                        val swipRefresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, id)
                                        if (swipRefresh != null) {
                                            id = R.id.tab_history
                                            val tabHistory = ViewBindings.findChildViewById<TabLayout>(view, id)
                                            if (tabHistory != null) {
                                                id = R.id.tv_mine_num
                                                val tvMineNum = ViewBindings.findChildViewById<TextView>(view, id)
                                                if (tvMineNum != null) {
                                                    id = R.id.tv_null_list
                                                    val tvNullList = ViewBindings.findChildViewById<TextView>(view, id)
                                                    if (tvNullList != null) {
                                                        // The inflated root must be a ConstraintLayout, or
                                                        // this cast throws.
                                                        val root = view as ConstraintLayout
                                                        _binding = FragHistoryListBinding(
                                                            root, btnClose, btnMore, btnResultsExport, btnResultsVs,
                                                            layout, lySearchRecord, progressBar, ryviewList,
                                                            swipRefresh, tabHistory, tvMineNum, tvNullList
                                                        )
                                                        return root
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here means any later binding access throws. The collector is
        // cancelled as well so it stops submitting data without a view.
        _binding = null
        searchJob?.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home button starts HomeActivity instead of popping back.
            android.R.id.home -> {
                startActivity(Intent(requireActivity(), HomeActivity::class.java))
                true
            }
            R.id.menu_search -> {
                // The current feed is stopped before navigating to the same search destination
                // that btnMore uses.
                searchJob?.cancel()
                navigation.navigate(ActionOnlyNavDirections(R.id.action_fragHistoryList_to_fragSearchUserHistory))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // The title is set only when the host is a HistoryActivity; other hosts keep their own
        // title.
        if (requireActivity() is HistoryActivity)
            (requireActivity() as HistoryActivity).setToolbarTitle(getString(R.string.history_record_limit))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.lySearchRecord.tvFilterTitle.text = String.format("%s : ", getString(R.string.filter))
        // This turns the options menu on for every group; initListener turns it off again for
        // ROLE_LV0.
        setHasOptionsMenu(true)

        val servletResult = getString(R.string.language_value)
        recordAdapter =
            HistoryRecordAdapter(servletResult, SessionManager.getInstance().getGroup() != Groups.ROLE_LV0)
        binding.ryviewList.layoutManager = LinearLayoutManager(requireContext())
        binding.ryviewList.adapter = recordAdapter
        binding.ryviewList.addOnItemTouchListener(
            RecyclerItemClickListener(requireContext(), binding.ryviewList,
            FragHistoryItemListener( this))
        )

        recordAdapter.listener=FragHistoryActionListener(this)

        // This runs last because its listeners and the resultState observer use recordAdapter and
        // the binding set up above.
        initListener()

    }



}
