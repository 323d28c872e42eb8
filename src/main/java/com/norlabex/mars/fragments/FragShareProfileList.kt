/*
 * Displays paged entries from the activity-scoped ShareViewModel in a RecyclerView, along with a
 * count-versus-limit label, an empty view, a progress bar and a swipe-to-refresh control.
 * onViewCreated sets up the layout, the LiveData observers and the refresh gesture once per view.
 * onResume restarts three things: the coroutine that feeds getShareProfiles(false) into the
 * adapter, a scroll-to-top collector, and a load-state listener that sets view visibility. Job and
 * listener handles are kept in fields so each resume replaces the previous ones and onDestroyView
 * tears them down. The options menu opens an add dialog, and its outcome arrives through
 * saveResult as a message dialog.
 */
package com.norlabex.mars.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.navigation.fragment.findNavController
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FragShareProfileBinding
import com.google.gson.Gson
import com.norlabex.mars.adapters.ShareProfileAdapter
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.fragments.dialog.ShareProfileAddDialog
import com.norlabex.mars.viewmodel.ShareViewModel
import com.sandbox.smart.cn.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter

class FragShareProfileList : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! access depends on
     * running inside that window.
     */
    var binding: FragShareProfileBinding? = null
    /**
     * limit and count are set by separate observers, so the label is recomputed whenever either
     * changes, possibly while the other is still at its initial 0.
     */
    private var limit: Int = 0
    private var count: Int = 0

    private val navController by lazy {
        findNavController()
    }

    /**
     * Scoped to the activity, so this fragment gets the instance held in the activity's ViewModel
     * store rather than one of its own.
     */
    val viewModel: ShareViewModel by lazy {
        ViewModelProviders.of(requireActivity(), ShareViewModel.ShareViewModelFactory(requireActivity().application))
            .get(ShareViewModel::class.java)
    }

    /**
     * Lazy and owned by the fragment, not the view, so it outlives onDestroyView; that is why its
     * load-state listener is removed there and re-added on resume.
     */
    val shareProfileAdapter: ShareProfileAdapter by lazy {
        ShareProfileAdapter(::onClick)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        requireActivity().menuInflater.inflate(R.menu.menu_frag_share_profile_list, menu)
        // setOptionalIconsVisible is restricted AppCompat API, hence the lint suppression; it only
        // applies when the menu is the MenuBuilder implementation.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragShareProfileBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Cancelling here stops collectors that would otherwise reach the binding after it has
        // been set to null.
        refreshJob?.cancel()
        loadStateJob?.cancel()
        loadStateListener?.let { shareProfileAdapter.removeLoadStateListener(it) }
        loadStateListener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_add_share_profile -> {
                showAddAccountDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        binding!!.swipeRefresh.apply {
            // Two-thirds of the screen height in pixels, divided by densityDpi/160 to express it
            // in density-independent units; for a 2000 px tall, 480 dpi screen this gives 1320 / 3
            // = 440.
            val swipeProgressOffset = (this@FragShareProfileList.resources.displayMetrics.heightPixels * 0.66).toFloat()
            setDistanceToTriggerSync((swipeProgressOffset / (requireContext().resources.displayMetrics.densityDpi.toFloat() / 160)).toInt())
        }

        // Cancelled before relaunching so repeated resumes never leave two collectors submitting
        // data to the same adapter.
        refreshJob?.cancel()
        refreshJob = lifecycleScope.launch {
            // whenResumed suspends the block whenever the fragment drops below RESUMED, so
            // collection pauses while the fragment is paused.
            whenResumed {
                viewModel.getShareProfiles(false).collectLatest {
                    shareProfileAdapter.submitData(it)
                }
            }
        }
        loadStateJob?.cancel()
        loadStateJob = lifecycleScope.launch {
            whenResumed {
                // Reacts only when the refresh state changes, and scrolls to the top each time a
                // refresh settles in NotLoading.
                shareProfileAdapter.loadStateFlow.distinctUntilChangedBy {
                    it.refresh
                }.filter {
                    it.refresh is LoadState.NotLoading
                }.collect {
                    binding!!.recyclerView.scrollToPosition(0)
                }
            }
        }
        // Removes the previous resume's listener before adding a new one, so callbacks do not
        // stack up across pause/resume cycles.
        loadStateListener?.let { shareProfileAdapter.removeLoadStateListener(it) }
        // Derives view visibility from each load-state update. The empty view shows when the
        // refresh has finished or failed with no items. The list shows only when the mediator
        // refresh failed while items remain, or when the prepend end is reached. The progress bar
        // shows only during a mediator refresh.
        val listener: (CombinedLoadStates) -> Unit = {
            Gson().toJson(it)
            val emptyView =
                if (it.refresh is LoadState.NotLoading && shareProfileAdapter.itemCount == 0
                    || it.refresh is LoadState.Error && shareProfileAdapter.itemCount == 0
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            binding!!.emptyView.visibility = emptyView
            val recyclerView =
                if (it.mediator?.refresh is LoadState.Error && shareProfileAdapter.itemCount > 0
                    || it.prepend.endOfPaginationReached
                ) View.VISIBLE else View.GONE
            binding!!.recyclerView.visibility = recyclerView
            val progView = if (it.mediator?.refresh is LoadState.Loading) {
                View.VISIBLE
            } else View.INVISIBLE
            binding!!.progressBar.visibility = progView

            // getting the error
            val error = when {
                // The first match wins, checked in order: source append, source prepend, then
                // combined append and prepend; refresh errors never reach this toast.
                it.source.append is LoadState.Error -> it.source.append as LoadState.Error
                it.source.prepend is LoadState.Error -> it.source.prepend as LoadState.Error
                it.append is LoadState.Error -> it.append as LoadState.Error
                it.prepend is LoadState.Error -> it.prepend as LoadState.Error
                else -> null
            }
            error?.let { Toast.makeText(requireContext(), "${it.error.localizedMessage}", Toast.LENGTH_LONG).show() }
        }
        // Kept so onDestroyView and the next onResume can remove this exact lambda instance.
        loadStateListener = listener
        shareProfileAdapter.addLoadStateListener(listener)
        setHasOptionsMenu(true)
    }

    /**
     * Also replaced by the swipe handler and cancelled in onClick, so it always holds the most
     * recently started data collection.
     */
    var refreshJob: Job? = null
    private var loadStateJob: Job? = null
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.recyclerView.apply {

            val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            this.layoutManager = layoutManager
            adapter = shareProfileAdapter
        }
        // Recomputes the limit from the user via ShareViewModel.getShareLimit; null values are
        // ignored and the previous limit stays.
        viewModel.user.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                limit = ShareViewModel.getShareLimit(it)
                updateLimitText()
            }

        })
        // userTotalSize supplies the numerator that updateLimitText displays.
        viewModel.shareProfiles.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                count = it.userTotalSize
                updateLimitText()
            }
        })
        // When loading stops, the swipe spinner is cleared and the gesture is re-enabled.
        viewModel.isLoading.observe(viewLifecycleOwner, Observer {
            if (it) {
                binding!!.progressBar.visibility = View.VISIBLE
            } else {
                binding!!.progressBar.visibility = View.INVISIBLE
                binding!!.swipeRefresh.isRefreshing = false
                binding!!.swipeRefresh.isEnabled = true
            }
        })
        // Delete asks for confirmation first (SwipeListener -> ShareProfileDialogCallback).
        shareProfileAdapter.onSwipeListener = SwipeListener(this)
        viewModel.saveResult.observe(viewLifecycleOwner, Observer {
            val response = it.contentIfNotHandled

            // Only results tagged ADD are handled here; all other results are ignored.
            if (response != null && response.event != null && response.event == "ADD") {
                //MessageBox
                val message = if (response.code == 0) {
                    // A code of 0 counts as success; the dialog's callback scrolls the list to the
                    // top and closes the dialog.
                    MessageDialog(
                        getString(R.string.sharing_social),
                        getString(R.string.create_success)
                    ).apply {
                        this.resultProvider = {
                            binding!!.recyclerView.scrollToPosition(0)
                            dismiss()
                        }
                    }
                } else {
                    // When msg is missing, the generic fail string is shown instead.
                    MessageDialog(
                        getString(R.string.sharing_social),
                        response.msg ?: getString(R.string.fail)
                    )
                }
                message.show(
                    requireActivity().supportFragmentManager,
                    ShareProfileAddDialog::class.java.simpleName
                )

            }

        })
        // Unlike the collection in onResume, this one is launched without whenResumed, passes true
        // to getShareProfiles, and replaces whatever refreshJob was running.
        binding!!.swipeRefresh.setOnRefreshListener({
            binding!!.recyclerView.scrollToPosition(0)
            refreshJob?.cancel()
            refreshJob = lifecycleScope.launch {
                viewModel.getShareProfiles(true).collectLatest {
                    shareProfileAdapter.submitData(it)
                }
            }
            // The spinner is cleared right away rather than after data arrives; the isLoading
            // observer clears it again when loading ends.
            binding!!.swipeRefresh.isRefreshing = false
        })
    }

    private fun updateLimitText() {
        // At or above the limit, a warning icon is shown and the numerator is capped at limit, so
        // count 7 with limit 5 reads 5/5. Below it, count 3 with limit 5 reads 3/5 with no icon.
        // With both still 0, 0 >= 0 takes the warning branch and shows 0/0.
        if (count >= limit) {
            binding!!.limitText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_icon_warning2,
                0,
                0,
                0
            )
            binding!!.limitText.compoundDrawablePadding = 6
            binding!!.limitText.text = String.format(
                "%s： %d/%d",
                getString(R.string.limit_info),
                limit,
                limit
            )
        } else {
            //LimitText
            binding!!.limitText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            binding!!.limitText.compoundDrawablePadding = 0
            binding!!.limitText.text = String.format(
                "%s： %d/%d",
                getString(R.string.limit_info),
                count,
                limit
            )
        }
    }

    //ItemClick
    private fun onClick(cloudId: String?) {
        // Null ids are ignored; otherwise the data collection is cancelled before navigating to
        // the detail destination with the id.
        if (cloudId != null) {
            refreshJob?.cancel()
            navController.navigate(
                ShareInboxToShareProfileDetailDirections(cloudId)
            )
        }


    }

    companion object {
        const val TAG_ID = 0
    }

    private fun showAddAccountDialog() {
        val dialog = ShareProfileAddDialog()
        // Shown on the activity's fragment manager rather than this fragment's child manager.
        dialog.show(requireActivity().supportFragmentManager, "FragShareProfileList")

    }
}
