/*
 * Shows a paged list of roast profiles for one filter function (Official, Advance or Contest) and
 * lets the user refine the filter, ask for recommended profiles, pull to refresh and open a
 * profile in RoastActivity. onCreate reads the arguments and asks the view model to load the
 * stored condition. onCreateView binds the views by hand, and onViewCreated prepares the list and
 * the profile observers. onResume watches filterConditionLive; each non-null condition rebuilds
 * the adapter, the load-state rules, the click handlers, the first search and the summary title.
 * Every search shares searchJob and the adapter field, and isRecommendMode links the recommend
 * path to the load-state listener.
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
import androidx.appcompat.view.menu.MenuBuilder
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.adapters.ItemAdapter
import com.norlabex.mars.adapters.ProfileListAdapter2
import com.norlabex.mars.beans.AppRoastProfile
import com.norlabex.mars.beans.cofeebean.Process
import com.norlabex.mars.beans.cofeebean.Region
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.roast.GetSearchByPaging
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.persistence.entity.FilterCondition
import com.norlabex.mars.repository.callback.RoastRepository
import com.norlabex.mars.subactivity.OfficialActivity
import com.norlabex.mars.subactivity.RoastActivity
import com.norlabex.mars.viewmodel.OfficialProfileListViewModel
import com.sandbox.smart.cn.R
import app.databinding.ListPageBinding
import app.databinding.SearchHistoryItemBinding
import java.util.TimeZone
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.launch

class FragOfficialProfilesList : Fragment() {
    /**
     * Assigned in onViewCreated; navigateToSearch depends on it being set.
     */
    lateinit var navController: NavController

    /**
     * Non-null only from a successful onCreateView until onDestroyView; every binding!! below
     * assumes it is called inside that window.
     */
    var binding: ListPageBinding? = null

    companion object {
        /**
         * Compared with the adapter's itemCount in the load-state listener to detect an empty
         * result.
         */
        const val ZERO = 0
    }

    /**
     * Created on first access, which happens in onCreate, so the fragment must already be attached
     * for requireActivity() to succeed; the provider is scoped to this fragment, so it lives as
     * long as the fragment does.
     */
    val viewModel: OfficialProfileListViewModel by lazy {
        val context = requireActivity().application
        ViewModelProviders.of(
            this,
            OfficialProfileListViewModel.ViewModelFactory(context)
        ).get(OfficialProfileListViewModel::class.java)
    }

    /**
     * Replaced in onCreate from the arguments; it picks the search screen in navigateToSearch and
     * the profile LiveData in onViewCreated, while the searches branch on
     * viewModel.currentCondition instead.
     */
    var filterFunction: FilterFunction = FilterFunction.Official
    /**
     * Reassigned on every filter-condition emission; search, searchRecommand and the load-state
     * listener read this field, so they always act on the newest adapter, and calling them before
     * the first emission throws UninitializedPropertyAccessException.
     */
    lateinit var officialProfileAdapterR2: ProfileListAdapter2
    /**
     * Only one paging flow should feed the adapter, so every launcher cancels this job before
     * starting its own, and both destroy callbacks cancel it as well.
     */
    var searchJob: Job? = null // 初始為 null
    /**
     * Kept so repeated VIP emissions update one toast instead of creating a new one each time.
     */
    private var lastFilterToast: Toast? = null
    /**
     * Remembers the touch listener from the last emission so it can be removed before a new one is
     * added.
     */
    private var itemTouchListener: RecyclerView.OnItemTouchListener? = null
    /**
     * Makes onResume register its observers once per view lifecycle; onDestroyView clears it so a
     * recreated view registers again.
     */
    private var observedViewOwner: LifecycleOwner? = null

    // 是否處於推薦條件模式
    private var isRecommendMode = false

    /**
     * Joins the non-null elements and places the separator before each one past index 0; for
     * example, listOf("All", null, "200g") with ", " gives "All, 200g".
     */
    private fun joinWithSeparator(
        collection: Collection<Any?>,
        separator: String
    ): String {
        val sb = StringBuilder("")
        for ((index, element) in collection.withIndex()) {
            if (element != null) {
                if (index > 0) {
                    sb.append(separator)
                }
                sb.append(element)
            }
        }
        return sb.append("").toString()
    }

    /**
     * 以目前的搜尋參數執行推薦搜尋，並將紀錄文字改為 "推薦條件"
     */
    fun searchRecommand() {
        // 1. 執行推薦搜尋
        viewModel.searchParams?.let { params ->

            searchJob?.cancel(null) // 取消上一個 Flow 收集

            // 2. 啟動新的推薦搜尋
            searchJob = lifecycleScope.launch {
                // A null condition or Official falls into a branch that launches nothing, so the
                // adapter keeps showing its current data.
                when (viewModel.currentCondition?.filterFunction) {
                    FilterFunction.Official -> {
                        //nothing
                    }
                    // collectLatest cancels the previous submitData when a newer PagingData
                    // arrives, and the collection runs until searchJob is cancelled.
                    FilterFunction.Advance -> {
                        RoastRepository.getAdvanceRecommendProfiles(
                            params
                        ).collectLatest { pagingData ->
                            officialProfileAdapterR2.submitData(pagingData)
                        }
                    }

                    // Same pattern as Advance, but it uses the contest recommendation source.
                    FilterFunction.Contest -> {
                        RoastRepository.getContestRecommendProfiles(
                            params
                        ).collectLatest { pagingData ->
                            officialProfileAdapterR2.submitData(pagingData)
                        }
                    }

                    else -> {
                        //nothing
                    }
                }
            }

            // 3. 停止下拉刷新動畫
            binding!!.swiprefreshly.isRefreshing = false
        }

        // 4. 文字改變
        binding!!.lySearchRecord.recordText.text = getString(R.string.recommended_conditions)

        // This switches the groupResearch rule in the load-state listener. It is reset by
        // search(), onViewCreated and onDestroy.
        isRecommendMode = true
    }

    /**
     *    OfficialProfile open to roastPage
     */
    fun openProfileInRoast(
        profile: Profile
    ) {

        // Wraps the profile and its data in the object that RoastActivity receives.
        val appRoastProfile = AppRoastProfile(
            resources,
            profile,
            profile.data //profile data
        )

        // A localized profile name replaces the default one only when the dictionary provides it.
        profile.localeDictionary?.profileName?.let {
            appRoastProfile.setProfileName(
                it,
                resources
            )
        }

        val intent = Intent(
            requireActivity(),
            RoastActivity::class.java
        )

        // If a RoastActivity already exists in the task, it is brought to the front instead of
        // being stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

        // The profile is nested twice: under ROAST_PROFILE_KEY inside a Bundle, and that Bundle
        // under BUNDLE_KEY, so the receiver has to unwrap both levels.
        val bundle = Bundle().apply {
            putSerializable(Common.ROAST_PROFILE_KEY, appRoastProfile)
        }

        intent.putExtra(Common.BUNDLE_KEY, bundle)
        startActivityForResult(intent, 671)
    }

    fun navigateToSearch() {
        // Advance and Contest each have their own search screen; Official and any other value go
        // to the official search screen. NavController throws IllegalArgumentException if the
        // current destination has no such action.
        when (filterFunction) {
            FilterFunction.Advance -> {
                navController.navigate(
                    ActionOnlyNavDirections(
                        R.id.action_fragSearchProfilesList_to_FragSearchAdvance
                    )
                )
            }
            FilterFunction.Contest -> {
                navController.navigate(
                    ActionOnlyNavDirections(
                        R.id.action_fragSearchProfilesList_to_FragSearchContestProfile
                    )
                )
            }
            else -> {
                navController.navigate(
                    ActionOnlyNavDirections(
                        R.id.action_fragSearchProfilesList_to_FragOfficialSearch
                    )
                )
            }
        }
    }

    /**
     * Reruns the paged query for the given parameters, passing true to the repository, and returns
     * the screen to normal filter mode.
     */
    fun search(
        getProfileList: GetSearchByPaging
    ) {
        // Cancelling first stops the earlier collectLatest from submitting stale pages after the
        // new flow starts.
        searchJob?.cancel(null)
        //true = 是查詢資料, false = 是初始畫面
        searchJob = lifecycleScope.launch {
            when (viewModel.currentCondition?.filterFunction) {
                FilterFunction.Contest -> {
                    RoastRepository.getContestProfiles(getProfileList, true)
                        .collectLatest { pagingData ->
                            officialProfileAdapterR2.submitData(pagingData)
                        }
                }

                FilterFunction.Advance -> {
                    RoastRepository.getAdvanceProfiles(getProfileList, true)
                        .collectLatest { pagingData ->
                            officialProfileAdapterR2.submitData(pagingData)
                        }

                }

                FilterFunction.Official -> {
                    viewModel.getOfficialProfileList(getProfileList)
                        .collectLatest { pagingData ->
                            officialProfileAdapterR2.submitData(pagingData)
                        }
                }

                else -> {
                    //nothing
                }
            }
        }
        // This runs as soon as launch returns, before any page loads, so the swipe spinner stops
        // at once; loading progress is shown by progressBar in the load-state listener instead.
        binding!!.swiprefreshly.isRefreshing = false
        binding!!.lySearchRecord.recordText.text = String.format("%s : ", getString(R.string.filter))
        // Outside recommend mode, groupResearch follows groupRecommend again.
        isRecommendMode = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When arguments are absent or hold no value under this key, the screen behaves as
        // Official.
        filterFunction = arguments?.getParcelable("SEARCH_CONDITION") ?: FilterFunction.Official

        val isComeFromTypePage =
            arguments?.getBoolean("IS_FROM_TYPE_PAGE") ?: false
        // This is the first access to the lazy view model; it runs before any view exists, and the
        // onResume observer consumes filterConditionLive later.
        viewModel.loadFilterCondition(filterFunction)
        // enableVipCheck is true only when IS_FROM_TYPE_PAGE is passed as true.
        viewModel.enableVipCheck = isComeFromTypePage
    }

    /**
     * MenuBuilder.setOptionalIconsVisible is a restricted API, so its lint warning is suppressed.
     */
    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {  //建立標題列按鈕實體
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is inflated with the activity's inflater rather than the one passed in.
        requireActivity().menuInflater.inflate(
            R.menu.menu_frag_search_profiles,
            menu
        )

        val item = menu.findItem(R.id.menu_search)
        // The icon shows whether the current condition has any filters; while currentCondition is
        // still null, the icon from the menu resource stays.
        viewModel.currentCondition?.let {
            if (it.hasNoConditions()) {
                item?.setIcon(resources.getDrawable(R.drawable.ic_icon_filter_2_no, null))
            } else {
                item?.setIcon(resources.getDrawable(R.drawable.ic_icon_filter_2, null))
            }
        }

        // Overflow menu items hide their icons by default, and this forces them to show.
        if (menu is MenuBuilder) {
            val m = menu
            //參數true，強制選單出現icon
            m.setOptionalIconsVisible(true)
        }
    }

    /**
     * Does by hand what a generated view-binding bind does: each required child is looked up in
     * turn, and missingId tracks the one being checked.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.frag_official_profile_list, container, false)
        // 逐一綁定必要的子 view，缺少任何一個就拋出例外
        var missingId = R.id.btn_member_plan
        // Any failed lookup returns from this labelled lambda and reaches the throw below with
        // missingId still naming that view; for example, if btn_research is absent, the message
        // names btn_research.
        run bind@{
            val btnMemberPlan = ViewBindings.findChildViewById<Button>(view, missingId) ?: return@bind
            missingId = R.id.btn_recommend
            val btnRecommend = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@bind
            missingId = R.id.btn_research
            val btnResearch = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@bind
            missingId = R.id.group_recommend
            val groupRecommend = ViewBindings.findChildViewById<Group>(view, missingId) ?: return@bind
            missingId = R.id.group_research
            val groupResearch = ViewBindings.findChildViewById<Group>(view, missingId) ?: return@bind
            missingId = R.id.guideline_end
            // Some views are looked up only to confirm they exist and are not kept in the binding.
            ViewBindings.findChildViewById<Guideline>(view, missingId) ?: return@bind
            missingId = R.id.guideline_start
            ViewBindings.findChildViewById<Guideline>(view, missingId) ?: return@bind
            missingId = R.id.ly_grade_reject
            val lyGradeReject = ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@bind
            missingId = R.id.ly_search_record
            val lySearchRecordView = ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind
            // The included search-record layout gets its own binding built from the found view.
            val lySearchRecord = SearchHistoryItemBinding.bind(lySearchRecordView)
            missingId = R.id.profiles_list_view
            val profilesListView = ViewBindings.findChildViewById<RecyclerView>(view, missingId) ?: return@bind
            missingId = R.id.progress_bar
            val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, missingId) ?: return@bind
            missingId = R.id.progress_bar_get_profile_data
            val progressBarGetProfileData =
                ViewBindings.findChildViewById<ProgressBar>(view, missingId) ?: return@bind
            missingId = R.id.swiprefreshly
            val swiprefreshly = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, missingId) ?: return@bind
            missingId = R.id.tv_grade_reject
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.tv_null_list
            val tvNullList = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.view_margin_research
            ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind

            // Assumes the layout root is a ConstraintLayout; any other root throws
            // ClassCastException.
            val root = view as ConstraintLayout
            binding = ListPageBinding(
                root,
                btnMemberPlan,
                btnRecommend,
                btnResearch,
                groupRecommend,
                groupResearch,
                lyGradeReject,
                lySearchRecord,
                profilesListView,
                progressBar,
                progressBarGetProfileData,
                swiprefreshly,
                tvNullList
            )
            // A non-local return from onCreateView through the inline run, which skips the throw.
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Clears everything tied to the view: the job is cancelled, the RecyclerView drops its
     * adapter, the binding is released and the observer guard is reset for the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        searchJob?.cancel(null)
        binding?.profilesListView?.adapter = null
        binding = null
        itemTouchListener = null
        observedViewOwner = null
    }

    override fun onDestroy() {
        super.onDestroy()

        // The binding is already cleared in onDestroyView, and is cleared again here.
        binding = null
        // A later instance of the same view starts in normal filter mode.
        isRecommendMode = false
        searchJob?.cancel(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the search item is handled here; other items go to the default handling.
        return when (item.itemId) {
            R.id.menu_search -> {
                navigateToSearch()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every resume. Without this identity check, each resume would add
        // another observer, and each of them would rebuild the adapter and launch its own search.
        if (observedViewOwner === viewLifecycleOwner) return
        observedViewOwner = viewLifecycleOwner

        // Null emissions are ignored; each non-null condition rebuilds the adapter, the listeners,
        // the first search and the title.
        viewModel.filterConditionLive.observe(
            viewLifecycleOwner
        ) { filterConditionB ->
            val filterCondition: FilterCondition? = filterConditionB
            val gson = Gson()
            gson.toJson(filterCondition)
            filterCondition?.let { filterML ->

                viewModel.searchParams = filterML.toPaging()
                // Setting the new adapter on both the field and the RecyclerView means later
                // searches and the listener below use the same instance.
                officialProfileAdapterR2 = ProfileListAdapter2(
                    requireContext().getString(R.string.language_value),
                    filterML.filterFunction
                )
                binding!!.profilesListView.adapter = officialProfileAdapterR2
                // Each time the load states change, the visibility of the empty text, recommend
                // group, research group, list and progress bar is worked out again.
                officialProfileAdapterR2.addLoadStateListener { combinedLoadStates ->
                    Gson().toJson(combinedLoadStates)
                    // The empty message appears only after a refresh has finished, successfully or
                    // with an error, and left zero items; during loading it stays hidden.
                    binding!!.tvNullList.visibility =
                        when (combinedLoadStates.refresh) {
                            is LoadState.NotLoading -> {
                                if (officialProfileAdapterR2.itemCount == ZERO) View.VISIBLE else View.GONE
                            }
                            is LoadState.Error -> {
                                if (officialProfileAdapterR2.itemCount == ZERO) View.VISIBLE else View.GONE
                            }
                            else -> {
                                View.GONE
                            }
                        }
                    // Uses the mediator refresh, which is null when the pager has no
                    // RemoteMediator. For example, with no mediator, refresh NotLoading and zero
                    // items, this group is GONE while tvNullList is VISIBLE, and only the error
                    // branch can show it.
                    binding!!.groupRecommend.visibility =
                        if (combinedLoadStates.mediator?.refresh is LoadState.NotLoading
                            && officialProfileAdapterR2.itemCount == ZERO
                        ) {
                            View.VISIBLE
                        } else if (combinedLoadStates.refresh is LoadState.Error
                            && officialProfileAdapterR2.itemCount == ZERO
                        ) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                    // The normal branch reads groupRecommend's visibility, which was assigned just
                    // above, so this statement must stay below that one.
                    binding!!.groupResearch.visibility = when {
                        // 推薦模式：空結果或錯誤時顯示
                        isRecommendMode -> {
                            if (combinedLoadStates.mediator?.refresh is LoadState.NotLoading
                                && officialProfileAdapterR2.itemCount == ZERO
                            ) {
                                View.VISIBLE
                            } else if (combinedLoadStates.refresh is LoadState.Error
                                && officialProfileAdapterR2.itemCount == ZERO
                            ) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                        // 一般模式：跟隨 groupRecommend 的顯示狀態
                        else -> binding!!.groupRecommend.visibility
                    }

                    //官方檔案只要刷新就顯示，其他檔案需要搜尋結果>0才行
                    binding!!.profilesListView.visibility =
                        if (viewModel.currentCondition?.filterFunction == FilterFunction.Official) {
                            View.VISIBLE
                        } else {
                            // When refresh is not NotLoading, including a null mediator, the list
                            // shows only if append has not reached the end and items exist. With
                            // no mediator, null == false is false, so the list is GONE.
                            when (combinedLoadStates.mediator?.refresh) {
                                is LoadState.NotLoading -> {
                                    if (officialProfileAdapterR2.itemCount > 0) View.VISIBLE else View.GONE
                                }
                                else -> {
                                    if (combinedLoadStates.mediator?.append?.endOfPaginationReached == false && officialProfileAdapterR2.itemCount > 0) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }
                                }
                            }
                        }
                    // INVISIBLE rather than GONE keeps the bar's space in the layout.
                    binding!!.progressBar.visibility =
                        if (combinedLoadStates.mediator?.refresh is LoadState.Loading) {
                            View.VISIBLE
                        } else {
                            View.INVISIBLE
                        }

                    // Takes the first append or prepend error, checking source before combined
                    // states; refresh errors are not considered here.
                    val errorState = when {
                        combinedLoadStates.source.append is LoadState.Error -> combinedLoadStates.source.append as LoadState.Error
                        combinedLoadStates.source.prepend is LoadState.Error -> combinedLoadStates.source.prepend as LoadState.Error
                        combinedLoadStates.append is LoadState.Error -> combinedLoadStates.append as LoadState.Error
                        combinedLoadStates.prepend is LoadState.Error -> combinedLoadStates.prepend as LoadState.Error
                        else -> null
                    }
                    errorState?.toString()
                }

                // Gives the RecyclerView an item touch listener that sends clicks to a handler
                // holding this fragment.
                val onTouchListener = ItemAdapter(
                    requireContext(),
                    binding!!.profilesListView,
                    OfficialProfileClickHandler(this)
                ) //itemRecycler,點擊行為(監聽器)
                // Removing the previous listener keeps repeated emissions from stacking listeners,
                // which would handle one tap several times.
                itemTouchListener?.let { binding!!.profilesListView.removeOnItemTouchListener(it) }
                itemTouchListener = onTouchListener
                binding!!.profilesListView.addOnItemTouchListener(onTouchListener)

                // setOnClickListener replaces the earlier listener, so re-running this block does
                // not duplicate clicks.
                binding!!.btnResearch.setOnClickListener {
                    navigateToSearch()
                }

                binding!!.btnRecommend.setOnClickListener {
                    searchRecommand()
                }

                // The host activity must be an OfficialActivity, or this cast throws
                // ClassCastException.
                binding!!.btnMemberPlan.setOnClickListener {
                    //打開會員方案
                    (requireActivity() as OfficialActivity).loadFrag(1)
                }

                // 初始資料搜尋
                val getProfileList: GetSearchByPaging = filterML.toPaging()

                // The initial search mirrors search() but passes false, and it leaves the refresh
                // indicator and record text alone.
                searchJob?.cancel(null)
                gson.toJson(getProfileList)
                searchJob = lifecycleScope.launch {
                    when (viewModel.currentCondition?.filterFunction) {
                        FilterFunction.Contest -> {
                            RoastRepository.getContestProfiles(getProfileList, false)
                                .collectLatest { pagingData ->
                                    officialProfileAdapterR2.submitData(pagingData)
                                }
                        }

                        FilterFunction.Advance -> {
                            RoastRepository.getAdvanceProfiles(getProfileList, false)
                                .collectLatest { pagingData ->
                                    officialProfileAdapterR2.submitData(pagingData)
                                }

                        }

                        FilterFunction.Official -> {
                            viewModel.getOfficialProfileList(getProfileList)
                                .collectLatest { pagingData ->
                                    officialProfileAdapterR2.submitData(pagingData)
                                }
                        }

                        else -> {
                            //nothing
                        }
                    }
                }

                lifecycleScope.launch {
                    officialProfileAdapterR2.loadStateFlow.distinctUntilChangedBy { loadStates ->
                        loadStates.refresh
                    }
                }

                // Pull to refresh reruns search with the parameters of this emission, captured
                // here.
                val getProfileList2: GetSearchByPaging = filterML.toPaging()
                // 添加下拉刷新功能
                binding!!.swiprefreshly.setOnRefreshListener {
                    search(getProfileList2)
                }

                // 依序存入，join "," 才不會將順序打亂
                val item1 = filterML.deviceModel?.name ?: getString(R.string.all_device)
                val deviceVolt = filterML.deviceVoltage
                // A missing voltage or DeviceVoltage.GA leaves the voltage out of the summary.
                val item2 = if (deviceVolt == null || deviceVolt == DeviceVoltage.GA) {
                    null
                } else {
                    deviceVolt.value
                }

                // When the bound strings match, one weight is shown: 200 and 200 give "200g",
                // while 100 and 300 give "100g ~ 300g".
                val min = filterML.lowerBeanWeight.toString()
                val max = filterML.upperBeanWeight.toString()
                val item3 = if (min == max) String.format("%sg", min)
                else String.format("%sg ~ %sg", min, max)

                val strId: Process? = filterML.process
                // With no process chosen, the summary shows the all-process text; otherwise it
                // shows the process's string resource.
                val item4 = if (strId == null) {
                    this.getString(R.string.all_process)
                } else {
                    this.getString(strId.res)
                }

                // Official summaries never show a region; for other functions, a missing region
                // shows the all-region text.
                val item5 = if (filterML.filterFunction == FilterFunction.Official) {
                    null
                } else {
                    if (filterML.region == null) {
                        this.getString(R.string.all_region)
                    } else {
                        val drawable1: Region = filterML.region!!
                        this.getString(drawable1.res)
                    }
                }

                // No degrees leaves the part out, and three or more show the all-roast text;
                // otherwise the names are joined with "," and no space, as in "A,B".
                val item6 = if (filterML.roastDegrees == null) {
                    null
                } else {
                    if (filterML.roastDegrees!!.size >= 3) {
                        this.getString(R.string.all_roast)
                    } else {
                        filterML.roastDegrees!!.joinToString(",") {
                            this.getString(it.res)
                        }
                    }
                }

                // 日期
                val format = Common.DATE_FORMAT
                format.timeZone = TimeZone.getTimeZone("UTF-0")
                // A missing bound stays null, and the range logic below handles it.
                val item7: String? = filterML.lowerTime?.let { format.format(it) }
                val item8: String? = filterML.upperTime?.let { format.format(it) }

                //轉換區間 2023-01-01 ~ 2025-01-01
                var requiredTime = item8
                // If both dates are present and equal, a single date (item8) is shown; if either
                // is missing, the date is left out.
                if (item7 != null && item8 != null) {
                    if (item7 != item8) {
                        requiredTime = "$item7 ~ $item8"
                    }
                } else {
                    requiredTime = null
                }

                // 選單顯示內容更新
                val listItem = when (filterML.filterFunction) {
                    FilterFunction.Advance -> arrayListOf(
                        item1,
                        item3,
                        item5,
                        item4,
                        item6
                    )

                    FilterFunction.Official -> arrayListOf(
                        item1,
                        item2,
                        item3,
                        item6
                    )
                    else -> arrayListOf(
                        item1,
                        item3,
                        requiredTime,  //date
                        item5,
                        item4,
                        item6
                    )

                }

                // Gives the title "All, 200g" when the list holds those two values plus nulls.
                val title = this.joinWithSeparator(listItem, ", ")
                binding!!.lySearchRecord.apply {
                    titleText.text = title
                    // A TextView that uses marquee ellipsizing scrolls only while it is selected.
                    titleText.isSelected = true

                    (requireActivity() as OfficialActivity).setFragTitle(
                        when (filterML.filterFunction) {
                            // The host title follows the filter function, and anything other than
                            // Advance or Contest counts as official.
                            FilterFunction.Advance -> getString(R.string.advance_profile)
                            FilterFunction.Contest -> getString(R.string.contest_profile)
                            else -> getString(R.string.official_profile)
                        }
                    )
                }
            }
        }
        //會員狀態同步
        viewModel.vipState.observe(
            viewLifecycleOwner
        ) { vip ->
            val isVIP: Boolean = vip

            // Only a true emission shows the last-filter toast; false does nothing.
            if (isVIP) {
                val msg: String = requireContext().getString(R.string.input_last_filter)

                // An existing toast gets the new text and duration; otherwise a new one is
                // created, and both cases then call show.
                lastFilterToast?.let {
                    it.setText(msg)
                    it.setDuration(Toast.LENGTH_LONG)
                } ?: run {
                    lastFilterToast = Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG)
                }
                lastFilterToast?.show()
            }
        }
    }

    /**
     * Runs after onCreateView has set binding, and it resets the record label and recommend mode,
     * which may still be set from the previous view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.lySearchRecord.recordText.text = String.format("%s : ", getString(R.string.filter))
        isRecommendMode = false

        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true)
        /**
         * navigate
         */
        navController = NavHostFragment.findNavController(this)

        // The list scrolls vertically in normal order.
        binding!!.profilesListView.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        )

        // Only Advance and Contest observe a profile LiveData. Each emission hides the
        // data-loading bar and opens a non-null profile in RoastActivity.
        when (filterFunction) {
            FilterFunction.Advance -> {
                viewModel.selectedProfile.observe(
                    viewLifecycleOwner
                ) { selectedProfileLD ->
                    val selectedProfile = selectedProfileLD //profile
                    binding!!.progressBarGetProfileData.visibility = View.GONE

                    selectedProfile?.let {
                        openProfileInRoast(
                            selectedProfile
                        )
                    }
                }
            }
            FilterFunction.Contest -> {
                viewModel.pendingProfile.observe(
                    viewLifecycleOwner
                ) { contestLD ->
                    val contest = contestLD //contest
                    // The bar is hidden before the null check, so a null emission also ends the
                    // loading display.
                    binding!!.progressBarGetProfileData.visibility = View.GONE
                    contest?.let {
                        openProfileInRoast(
                            contest
                        )
                    }
                }
            }

            else -> {
                //nothing
            }
        }
    }
}
