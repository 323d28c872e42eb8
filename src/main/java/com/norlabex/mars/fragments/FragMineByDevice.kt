/*
 * Shows one device model's profiles as a paged list. The arguments give the model and the list
 * screen's filter, buildRequest turns them into one request, and two coroutines on the view's
 * lifecycle collect the pages into ProfileListAdapter and its load states into the progress bar
 * and empty text. Share, delete and other row actions answer through
 * MineProfilesViewModel.profileResult, which this page turns into a share sheet, a toast or a list
 * refresh. searchJob and loadStateJob are kept so a host can stop both collections with
 * cancelSearchJobs.
 */
package com.norlabex.mars.fragments

import app.api.handlers.ApiManager
import app.api.handlers.ProfileExistsCallback
import app.api.handlers.ShareLinkCallback
import com.norlabex.mars.viewmodel.ProfileShareCallback
import com.norlabex.mars.viewmodel.ShareRequestCallback
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.databinding.RefreshListBinding
import com.norlabex.mars.adapters.ItemAdapter
import com.norlabex.mars.adapters.ProfileListAdapter
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.GetSearchByPaging
import com.norlabex.mars.fragments.dialog.ShareProfileDialog
import com.norlabex.mars.persistence.entity.FilterCondition
import com.norlabex.mars.viewmodel.MineProfilesViewModel
import com.sandbox.smart.cn.R
import sharing.ShareProfileRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * One page of My profiles: the user's profiles for one device model, paged from the server
 * through MineProfilesViewModel, filtered by the search condition. Rows open in the roast screen,
 * and can be shared or deleted.
 */
class FragMineByDevice : Fragment() {

    /** Builds the page of a model with the search condition of the list screen. */
    object FragMineByDeviceFactory {
        /**
         * Fragment arguments survive recreation, so the model and the filter are read back from
         * the bundle rather than held in fields.
         */
        fun newInstance(deviceModel: DeviceModel, condition: FilterCondition): FragMineByDevice {
            return FragMineByDevice().apply {
                arguments = Bundle().also {
                    it.putSerializable(KEY_DEVICE_MODEL, deviceModel)
                    it.putParcelable(KEY_CONDITION, condition)
                }
            }
        }
    }

    lateinit var binding: RefreshListBinding
    lateinit var adapter: ProfileListAdapter

    /** The row count against the role's limit. */
    private var countText: TextView? = null

    /**
     * A page built without arguments falls back to R1.
     */
    val deviceModel: DeviceModel by lazy {
        arguments?.getSerializable(KEY_DEVICE_MODEL) as DeviceModel? ?: DeviceModel.R1
    }

    /**
     * The factory hands the view model this page's model. It is created on first use, so that use
     * must come after attach, because requireActivity throws before it.
     */
    val viewModel: MineProfilesViewModel by lazy {
        ViewModelProvider(
            this,
            MineProfilesViewModel.MineProfilesFactory(deviceModel, requireActivity().application)
        ).get(MineProfilesViewModel::class.java)
    }

    /**
     * Kept so that cancelSearchJobs can stop the two collections.
     */
    var searchJob: Job? = null
    var loadStateJob: Job? = null

    /**
     * Social share asks the cloud for the profile's share link (nameDataItem is its cloud id);
     * member share sends it to the e-mail. Both answer in profileResult ("SHARE").
     */
    val dialogListener = object : ShareProfileDialog.ShareProfileListener {
        override fun onShareSocial(nameDataItem: String) {
            ApiManager.getInstance().service.shareProfileLink(nameDataItem)
                .enqueue(ShareLinkCallback(ProfileShareCallback(viewModel)))
        }

        override fun onSubmitMember(body: ShareProfileRequest) {
            ApiManager.getInstance().service.shareProfile(body)
                .enqueue(ProfileExistsCallback(ShareRequestCallback(viewModel)))
        }
    }

    /**
     * Binds the layout by hand. Each lookup moves missingId on before the next, so when a view is
     * absent the exception names the first one missing; for example, a layout without
     * rv_mine_profiles reports that id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_mine_by_device, container, false)
        var missingId = R.id.pb_mine
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.pb_mine)
        if (progressBar != null) {
            missingId = R.id.rv_mine_profiles
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_mine_profiles)
            if (recyclerView != null) {
                missingId = R.id.refresh_mine
                val refreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.refresh_mine)
                if (refreshLayout != null) {
                    missingId = R.id.tv_mine_empty
                    val emptyText = ViewBindings.findChildViewById<TextView>(view, R.id.tv_mine_empty)
                    if (emptyText != null) {
                        missingId = R.id.tv_mine_count
                        val footerText = ViewBindings.findChildViewById<TextView>(view, R.id.tv_mine_count)
                        if (footerText != null) {
                            // The root must be a ConstraintLayout, or the cast throws.
                            binding = RefreshListBinding(
                                view as ConstraintLayout, progressBar, recyclerView, refreshLayout, emptyText, footerText
                            )
                            countText = footerText
                            return view
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ProfileListAdapter(getString(R.string.language_value))
        adapter.listener = DeviceActionListener(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnItemTouchListener(
            ItemAdapter(requireContext(), binding.recyclerView, ProfileItemClickListener(this))
        )

        // One request object is shared by the first search and by the swipe-refresh listener, so
        // both query with the same model and filter.
        val request = buildRequest()
        binding.refreshLayout.setOnRefreshListener(SwipeRefreshDispatcher(this, request, 0))

        // The footer fills mine_profile_count with the stored total and the role's limit, for
        // example 12 and 50; before a count is stored the total is 0.
        viewModel.recordCount.observe(viewLifecycleOwner) { quantity ->
            val limit = viewModel.getProfileLimit()
            binding.footerText.text = getString(R.string.mine_profile_count, quantity?.userTotalSize ?: 0, limit)
        }
        // Each answer is taken once through getContentIfNotHandled, so a recreated view does not
        // replay an old share sheet or toast.
        viewModel.profileResult.observe(viewLifecycleOwner) { event ->
            val response = event.getContentIfNotHandled() ?: return@observe
            // For a share, status 3 carries the link in id and status 1 means a member share is
            // done. Status 1 of any other action reloads the list. Any other answer shows its
            // message, if it has one.
            if (response.action == "SHARE" && response.status == 3) {
                // The share link goes to the system share sheet.
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, response.id)
                startActivity(Intent.createChooser(intent, getString(R.string.roast_share)))
            } else if (response.action == "SHARE" && response.status == 1) {
                Toast.makeText(requireContext(), R.string.share_profile_success, Toast.LENGTH_SHORT).show()
            } else if (response.status == 1) {
                adapter.refresh()
            } else if (response.message != null) {
                Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT).show()
            }
        }

        // Both coroutines run in the view's lifecycle scope, so they also end when the view is
        // destroyed.
        searchJob = viewLifecycleOwner.lifecycleScope.launch { mineByDeviceSearch1(request) }
        loadStateJob = viewLifecycleOwner.lifecycleScope.launch { mineByDeviceSearch2() }
    }

    /** The server query for this page: its model and the filter of the list screen. */
    private fun buildRequest(): GetSearchByPaging {
        // Without a stored condition, only the model is set.
        val condition = arguments?.getParcelable<FilterCondition>(KEY_CONDITION)
        return GetSearchByPaging().also { request ->
            request.model = deviceModel
            condition?.let {
                request.lowOfRawBeanWeight = it.lowerBeanWeight
                request.upperOfRawBeanWeight = it.upperBeanWeight
                request.beanRegion = it.region
                // The single chosen process goes in as a one-element set; no process leaves the
                // set null.
                request.beanProcessSet = it.process?.let { process -> listOf(process) }
                request.expectedRoastLevelSetOfBeanShell = it.roastDegrees
            }
        }
    }

    /** Collects the pages of [pagingRequest] into the list until the job is cancelled. */
    suspend fun mineByDeviceSearch1(pagingRequest: GetSearchByPaging) {
        // collectLatest drops the work on an older PagingData once a newer one arrives.
        viewModel.searchProfiles(pagingRequest).collectLatest { adapter.submitData(it) }
    }

    /** Shows the progress bar while loading, and the empty text when nothing came back. */
    suspend fun mineByDeviceSearch2() {
        // Runs on every change of the adapter's load states.
        adapter.loadStateFlow.collectLatest { states ->
            binding.progressBar.visibility =
                if (states.refresh is LoadState.Loading) View.VISIBLE else View.GONE
            // The footer row is always there, so an empty list has one row.
            binding.emptyText.visibility =
                if (states.refresh is LoadState.NotLoading && adapter.itemCount <= 1) View.VISIBLE else View.GONE
        }
    }

    /**
     * After this the list and its load states stop updating until onViewCreated launches the
     * collections again.
     */
    fun cancelSearchJobs() {
        searchJob?.cancel()
        loadStateJob?.cancel()
    }

    fun scrollToTop() {
        // binding is lateinit, so it is touched only while a view exists.
        if (view != null) binding.recyclerView.scrollToPosition(0)
    }

    companion object {
        /**
         * Bundle keys of newInstance; KEY_CONDITION holds a Parcelable FilterCondition.
         */
        private const val KEY_DEVICE_MODEL = "device_model"
        private const val KEY_CONDITION = "mine_search_condition"
    }
}
