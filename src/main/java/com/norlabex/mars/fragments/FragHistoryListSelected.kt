/*
 * Shows a list of history records so the user can pick two for a comparison or many for export,
 * depending on the purpose passed in the arguments. onCreate reads that purpose and an optional
 * list of cloud ids, onCreateView inflates the binding and gets the view model, and onViewCreated
 * wires the list, buttons and observers. Records come either from the local DAO filtered by those
 * ids or from the view model's paged results. Each emission replaces the adapter items and posts a
 * selection limit, which a pageLimit observer copies into the adapter's selectedCount. Menu
 * actions and export-finish events reset the export button's count and enabled state.
 */
package com.norlabex.mars.fragments

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.FragHistoryListSelectedBinding
import com.norlabex.mars.adapters.ItemAdapter
import com.norlabex.mars.adapters.ProfileListAdapter4
import com.norlabex.mars.adapters.ProfileListAdapter4.SelectableRecord
import com.norlabex.mars.adapters.ReverseOrderComparator
import com.norlabex.mars.beans.roast.SelectedResults
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.subactivity.HistoryActivity
import com.norlabex.mars.viewmodel.HistoryListUsePagingViewModel
import app.click.ClickDispatcher as ActionClickListener
import app.click.ViewActionClickListener as SwitchClickListener
import com.sandbox.smart.cn.R

class FragHistoryListSelected : Fragment() {
    @Keep
    enum class SelectedRecordsFunction {
        TWICE_VS, MANY_TO_EXPORT, NOT_DOING
    }


    /**
     * Lazy because requireContext only works once the fragment is attached; the first access comes
     * in onResume, onViewCreated or a menu callback, all after attach.
     */
    val selectAdapter: ProfileListAdapter4 by lazy { ProfileListAdapter4(requireContext()) }
    /**
     * The host must be a HistoryActivity, or the cast throws; the title view is looked up inside
     * the toolbar, then given its text and made visible.
     */
    private fun setToolbarTitle(title: String) {
        with((requireActivity() as HistoryActivity)) {
            findViewById<Toolbar>(R.id.toolbar)
                .findViewById<TextView>(R.id.toolbar_title)
                .apply {
                    text = title
                    visibility = View.VISIBLE
                }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroy; the `!!` uses below rely on being called while
     * it is set.
     */
    var binding: FragHistoryListSelectedBinding? = null
    /**
     * Overwritten in onCreate from the arguments, so this default is only seen before then.
     */
    var selectedToDo = SelectedResults.NOT_DOING
    /**
     * Null means no id filter was given, and onViewCreated then observes the paged results instead
     * of the DAO query.
     */
    private var filterResultsIds: List<String>? = null
    lateinit var listUsePagingViewModel: HistoryListUsePagingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The purpose argument is required: if it is absent, the cast of null to the non-null type
        // throws. The id array is optional and leaves the filter null when missing.
        selectedToDo = arguments?.get("RESULTS_SELECT_PURPOSE") as SelectedResults

        (arguments?.get("FILTER_RESULTS_ID") as Array<String>?)
            ?.toList()
            ?.let { filterResultsIds = it }
    }

    /**
     * RestrictedApi is suppressed for MenuBuilder.setOptionalIconsVisible, which makes the menu
     * items show their icons. The menu is only requested in export mode, through
     * setHasOptionsMenu.
     */
    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        requireActivity().menuInflater.inflate(R.menu.menu_frag_selected_history_list, menu)
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.frag_history_list_selected, container, false)
        listUsePagingViewModel = ViewModelProviders.of(
            this, HistoryListUsePagingViewModel.ViewModelFactory(requireActivity().application)
        ).get(HistoryListUsePagingViewModel::class.java)

        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Select all marks every item and makes selectedItems a copy of the whole list. With
            // 12 records the button text is formatted with 12 and the button is enabled.
            R.id.menu_select_all -> {
                selectAdapter.apply {
                    items.forEach { it.selected = true }
                    selectedItems.clear()
                    selectedItems.addAll(items)
                    notifyDataSetChanged()
                }
                binding!!.exportButton.text = String.format(getString(R.string.start_export), selectAdapter.selectedItems.size)
                binding!!.exportButton.isEnabled =  selectAdapter.selectedItems.size > 0
                true
            }
            // After clearSelection the count is expected to be 0, so the button shows 0 and is
            // disabled.
            R.id.menu_select_cancel ->{
                selectAdapter.clearSelection()
                binding!!.exportButton.text = String.format(getString(R.string.start_export), selectAdapter.selectedItems.size)
                binding!!.exportButton.isEnabled =  selectAdapter.selectedItems.size > 0
                true
            }
            else-> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * The selection is dropped every time the fragment resumes, so returning to it always starts
     * with nothing picked. The title follows the purpose, and the screen is locked to portrait.
     */
    override fun onResume() {
        super.onResume()
        selectAdapter.apply {
            clearSelection()
        }
        when (selectedToDo) {
            SelectedResults.TWICE_VS -> {
                setToolbarTitle(getString(R.string.history_comparison))
            }
            SelectedResults.MANY_TO_EXPORT -> {
                setToolbarTitle(getString(R.string.download_history_record))
            }
            else -> {
            }
        }
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = LinearLayoutManager(
                requireContext(), LinearLayoutManager.VERTICAL, false
            )
            recyclerView.itemAnimator = DefaultItemAnimator()

            recyclerView.adapter = selectAdapter

            // Pull-to-refresh is turned off; the layout is only used for its list.
            swipeRefreshLayout.isEnabled = false
            swipeRefreshLayout.isRefreshing = false

            // Compare mode shows only the compare button and the "select two" hint. Export mode
            // shows the export button and enables the select-all/cancel menu. NOT_DOING leaves the
            // layout as inflated.
            when (selectedToDo) {
                SelectedResults.TWICE_VS -> {

                    hintText.text = getString(R.string.select_two)
                    compareButton.text = String.format(getString(R.string.compare), selectAdapter.selectedItems.size)
                    compareButton.visibility = View.VISIBLE
                    exportButton.visibility = View.GONE
                    auxiliaryView.visibility = View.GONE
                    auxiliaryPanel.visibility = View.GONE
                }
                SelectedResults.MANY_TO_EXPORT -> {
                    setHasOptionsMenu(true)
                    exportButton.text = String.format(getString(R.string.start_export), selectAdapter.selectedItems.size)
                    compareButton.visibility = View.GONE
                    exportButton.visibility = View.VISIBLE
                    auxiliaryPanel.visibility = View.GONE
                    auxiliaryView.visibility = View.GONE
                }
                else -> {
                }
            }

            // With an id filter, the records come from the local DAO for those cloud ids;
            // otherwise the fallback branch observes the paged results.
            filterResultsIds?.let {
                listUsePagingViewModel
                    .repository
                    .database.localRecordDao
                    .getByCloudIds(it)
                    .observe(viewLifecycleOwner, Observer { result ->
                        if (result == null) {
                            emptyView.visibility = View.VISIBLE
                        } else {
                            // The limit is how many records may be selected: 2 in compare mode and
                            // the whole list in export mode, so 30 records give 30. NOT_DOING
                            // posts nothing.
                            val pageLimit = when (selectedToDo) {
                                SelectedResults.TWICE_VS -> 2
                                SelectedResults.MANY_TO_EXPORT -> result.size
                                else -> null
                            }
                            if (pageLimit != null) {
                                // postValue delivers on the main thread later, through the
                                // pageLimit observer below.
                                listUsePagingViewModel.pageLimit.postValue(pageLimit)
                            }
                            emptyView.visibility = View.INVISIBLE
                            // The list is cleared and refilled on each emission, sorted with
                            // ReverseOrderComparator, and then redrawn in full.
                            selectAdapter.items.clear()
                            result.sortedWith(ReverseOrderComparator()).forEach {
                                selectAdapter.items.add(SelectableRecord(it))
                            }
                            selectAdapter.notifyDataSetChanged()
                        }
                    })
            } ?: let {
                listUsePagingViewModel
                    .pagedResults
                    .observe(viewLifecycleOwner, Observer { result ->
                        if (result == null) {
                            emptyView.visibility = View.VISIBLE
                        } else {
                            // Same limit rule as the filtered branch, applied to the paged
                            // results.
                            val pageLimit = when (selectedToDo) {
                                SelectedResults.TWICE_VS -> 2
                                SelectedResults.MANY_TO_EXPORT -> result.size
                                else -> null
                            }
                            if (pageLimit != null) {
                                listUsePagingViewModel.pageLimit.postValue(pageLimit)
                            }
                            emptyView.visibility = View.INVISIBLE
                            selectAdapter.items.clear()
                            result.sortedWith(ReverseOrderComparator()).forEach {
                                selectAdapter.items.add(SelectableRecord(it))
                            }
                            selectAdapter.notifyDataSetChanged()
                        }
                    })
            }

            // Copies each posted limit into the adapter, which keeps that cap on how many rows can
            // be selected.
            listUsePagingViewModel.pageLimit.observe(viewLifecycleOwner, Observer {
                selectAdapter.selectedCount = it
            })
            // Taps on rows are detected by this touch listener and passed on to
            // HistorySelectionListener with this fragment.
            recyclerView.addOnItemTouchListener(
                ItemAdapter(requireContext(), recyclerView, HistorySelectionListener(this@FragHistoryListSelected))
            )

            compareButton.setOnClickListener(
                SwitchClickListener(
                    this@FragHistoryListSelected,
                    4
                )
            )
            exportButton.setOnClickListener(
                ActionClickListener(
                    this@FragHistoryListSelected,
                    5
                )
            )

            // getContentIfNotHandled yields an event only once, so a finished export shows its
            // dialog a single time even if the observer is attached again. Only events whose
            // action is "FINISH" are handled.
            listUsePagingViewModel.resultState
                .observe(
                    viewLifecycleOwner,
                    Observer {
                        it.getContentIfNotHandled()?.takeIf { stateLiveEvent ->
                            stateLiveEvent.action == "FINISH"
                        }?.apply {
                            // Status 1 gives the export-finished title and success text. Any other
                            // status gives the download title and the event's message, or an empty
                            // text if there is none.
                            MessageDialog(
                                if (status == 1)
                                    getString(R.string.export_finish) else getString(R.string.download_history_record),
                                if (status == 1)
                                    getString(R.string.export_success) else message ?: "",
                                getString(R.string.ok)
                            ).show(childFragmentManager, "FragHistoryListSelected")

                            // Resets the screen after an export: the button is usable again, the
                            // progress bar is hidden, the selection is emptied, and the button
                            // text shows a count of 0.
                            exportButton.isEnabled = true
                            progressBar.visibility = View.GONE
                            selectAdapter.apply {
                                selectedItems.clear()
                                clearSelection()
                                exportButton.text = String.format(
                                    getString(R.string.start_export),
                                    selectedItems.size
                                )
                            }

                        }
                    })
        }
    }
}
