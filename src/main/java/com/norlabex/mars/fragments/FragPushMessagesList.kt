/*
 * Shows a paged, swipe-refreshable list of push messages for either a guest device or a signed-in
 * user. onCreateView finds the views, builds the binding and view model. onViewCreated then
 * attaches the RecyclerView to the paging adapter, adds a load-state listener and calls search,
 * which cancels any earlier collector and streams pages from CrmRepository into the adapter. An
 * empty session language selects the guest endpoints, keyed by the device id from preferences. A
 * swipe reruns search with forceRefresh set, and onDestroyView detaches the listener before
 * dropping the binding.
 */
package com.norlabex.mars.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.norlabex.mars.adapters.PushMessageAdapter
import com.norlabex.mars.repository.callback.CrmRepository
import com.norlabex.mars.repository.callback.SimpleStatusCallback
import com.norlabex.mars.repository.callback.StatusCallback
import com.norlabex.mars.viewmodel.BasicViewModel
import com.norlabex.mars.viewmodel.CrmRepositoryCallback
import com.sandbox.smart.cn.R
import app.databinding.ListRefreshBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.launch
import session.SessionManager

class FragPushMessagesList : Fragment() {

    lateinit var viewModel: BasicViewModel
    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! in this class must
     * run inside that window.
     */
    var binding: ListRefreshBinding? = null
    /**
     * Holds the running page collector so the next search can cancel it before starting another.
     */
    var searchJob: Job? = null
    var loadStateJob: Job? = null

    /**
     * Lazily created once per fragment instance, so it outlives each view and keeps its listeners
     * until they are removed explicitly.
     */
    private val pushMessagesListAdapter by lazy { PushMessageAdapter() }
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null

    // Device id kept in the app preferences, used for guest requests
    private val ssaid by lazy {
        // Read once, on first use; a missing entry gives null, which makes both guest branches
        // skip their request.
        requireActivity().application.getSharedPreferences(
            "MARS_PREF", Context.MODE_PRIVATE
        ).getString("ANDROID", null)
    }

    /**
     * Starts collecting the guest or user paging flow for query. collectLatest cancels the
     * previous submitData whenever a newer PagingData arrives.
     */
    fun search(query: String, forceRefresh: Boolean) {
        // Make sure we cancel the previous job before creating a new one
        searchJob?.cancel()
        if (SessionManager.getInstance().getLanguage() == "")
        {
            // With an empty language and no stored id, no new job is launched, and the adapter
            // keeps whatever it last received.
            ssaid?.let {
                searchJob = lifecycleScope.launch {
                    CrmRepository.getGuestPushMessageList(query, it , forceRefresh).collectLatest {
                            pushMessagesListAdapter.submitData(it)
                        }
                    }
            }
        }
        else {
            searchJob = lifecycleScope.launch {
                CrmRepository.getUserPushMessageList(query, forceRefresh).collectLatest {
                    pushMessagesListAdapter.submitData(it)
                }
            }
        }
        // Cleared right after launching the collector, not when pages arrive, so the swipe spinner
        // stops at once.
        binding!!.refreshLayout.isRefreshing = false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.frag_push_messages_list, container, false)
        // Tracks the view currently being looked up. For example, if the progress bar is found but
        // the list is not, it ends as push_messages_list_view and the exception below names that
        // id.
        var missingId = R.id.progress_bar
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(rootView, R.id.progress_bar)
        if (progressBar != null) {
            missingId = R.id.push_messages_list_view
            val recyclerView =
                ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.push_messages_list_view)
            if (recyclerView != null) {
                missingId = R.id.swiprefreshly
                val refreshLayout =
                    ViewBindings.findChildViewById<SwipeRefreshLayout>(rootView, R.id.swiprefreshly)
                if (refreshLayout != null) {
                    // The binding is assembled by hand from the three views found; the cast
                    // requires the inflated root to be a ConstraintLayout.
                    binding = ListRefreshBinding(
                        rootView as ConstraintLayout,
                        progressBar,
                        recyclerView,
                        refreshLayout
                    )
                    // The view model is scoped to this fragment and built through the factory with
                    // the application.
                    viewModel = ViewModelProviders.of(
                        this,
                        BasicViewModel.BasicViewModelFactory(requireActivity().application)
                    ).get(BasicViewModel::class.java)
                    return binding!!.root
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching before nulling the binding stops the adapter, which outlives the view, from
        // calling a listener that dereferences binding!!.
        loadStateListener?.let { pushMessagesListAdapter.removeLoadStateListener(it) }
        loadStateListener = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        binding!!.recyclerView.addItemDecoration(divider)
        binding!!.recyclerView.layoutManager =
            LinearLayoutManager(
                requireContext(),
                RecyclerView.VERTICAL, false
            )
        binding!!.recyclerView.adapter = pushMessagesListAdapter

        // Visibility follows the mediator refresh state only. When there is no mediator, both
        // comparisons fail, so the list and the progress bar are both hidden.
        val listener: (CombinedLoadStates) -> Unit = { loadState ->

                if (loadState.refresh is LoadState.NotLoading) {
                    pushMessagesListAdapter.itemCount
                }


                binding!!.recyclerView.visibility =
                    if (loadState.mediator?.refresh is LoadState.NotLoading) View.VISIBLE else View.INVISIBLE
                binding!!.progressBar.visibility =
                    if (loadState.mediator?.refresh is LoadState.Loading) View.VISIBLE else View.INVISIBLE

                val error = when {
                    // Picks the first error in the order source append, source prepend, combined
                    // append, combined prepend.
                    loadState.source.append is LoadState.Error ->
                        loadState.source.append as LoadState.Error
                    loadState.source.prepend is LoadState.Error ->
                        loadState.source.prepend as LoadState.Error
                    loadState.append is LoadState.Error ->
                        loadState.append as LoadState.Error
                    loadState.prepend is LoadState.Error ->
                        loadState.prepend as LoadState.Error

                    else -> null
                }
                error?.let {
                    it.toString()
                }

            }
        loadStateListener = listener
        pushMessagesListAdapter.addLoadStateListener(listener)

        // The first load uses the language_value string resource as the query and does not force a
        // refresh.
        var latestQuery = getString(R.string.language_value)
        search(latestQuery, false)

        // Make sure to cancel the previous loadStateJob before creating a new one
        loadStateJob?.cancel()
        loadStateJob = lifecycleScope.launch {
            pushMessagesListAdapter.loadStateFlow
                // Only emit when REFRESH changes, as we only want to react on loadState.refresh
                .distinctUntilChangedBy { it.refresh }
        }

        // Only signed-in sessions also send a one-off push message request. It uses the same
        // empty-language test as search to choose between the guest and user endpoints.
        if (SessionManager.getInstance().loggedIn.value == true) {

            if (SessionManager.getInstance().getLanguage() == "")
            {
                ssaid?.let {
                    val pushMessageCallback = CrmRepositoryCallback()
                    // Each branch passes a fresh CrmRepositoryCallback wrapped in a different
                    // status callback. A null call is skipped by the safe call.
                    val pushMessageCall = CrmRepository.crmApi.getGuestPushMessages(it)
                    pushMessageCall?.enqueue(StatusCallback(pushMessageCallback))
                }

            }
            else {
                val pushMessageCallback = CrmRepositoryCallback()
                val pushMessageCall = CrmRepository.crmApi.getUserPushMessages()
                pushMessageCall?.enqueue(SimpleStatusCallback(pushMessageCallback))
            }


        }


        // A pull to refresh repeats the initial query with forceRefresh set to true. search also
        // cancels the running collector first.
        binding!!.refreshLayout.setOnRefreshListener {
            val locale = getString(R.string.language_value)
            search(locale, true)
        }

    }
}
