/*
 * Shows a vertical list of official profile types and keeps the view model's filters in step with
 * the stored filter conditions. onCreateView inflates the binding and builds the view model
 * through a factory that needs the application. onViewCreated relies on both: it registers
 * view-lifecycle observers on the view model's user group and on each of the Official, Advance and
 * Contest filter functions, then sets up the RecyclerView with a TypeListAdapter and a touch
 * listener. onDestroyView releases the adapter and the binding, so binding must not be read after
 * it.
 */
package com.norlabex.mars.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlabex.mars.adapters.ItemAdapter
import com.norlabex.mars.adapters.TypeListAdapter
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.persistence.entity.FilterCondition
import com.norlabex.mars.viewmodel.OfficialProfileListViewModel
import app.databinding.FragOfficialProfileTypeBinding
import types.ListEntry

class FragOfficialProfileType() : Fragment(){

    companion object{
        const val DEFAULT_INDEX = 0
    }

    /**
     * Read lazily from the MARS_PREF preferences on first use, defaulting to false when the key is
     * absent; later changes to the preference are not seen by this fragment instance.
     */
    private val isFilterConditionRemember: Boolean by lazy { this.requireActivity().getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE).getBoolean(
        "FILTER_CONDITION", false) }

    private var _binding: FragOfficialProfileTypeBinding? = null
    /**
     * Non-null view of _binding; it throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private lateinit var mViewModel: OfficialProfileListViewModel
    lateinit var navController: NavController

    lateinit var mAdapter: TypeListAdapter

    val items: ArrayList<ListEntry> = arrayListOf()


    val itemLimit =3

    /**
     * One observer instance serves the whole fragment lifetime; it can be registered again each
     * time the view is recreated because observers tied to viewLifecycleOwner are removed when the
     * view is destroyed.
     */
    private val dataObserver = HistoryObserverDispatcher(this, 1)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {


        _binding = FragOfficialProfileTypeBinding.inflate(inflater, container, false)

        val application = requireActivity().application

        val viewModelFactory = OfficialProfileListViewModel.ViewModelFactory(application)

        // Scoped to this fragment, so the same view model comes back when the view is recreated;
        // the factory is needed because the view model is built from the application.
        mViewModel = ViewModelProviders.of(this, viewModelFactory).get(OfficialProfileListViewModel::class.java)

        navController = NavHostFragment.findNavController(this)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        mViewModel.userGroup.observe(viewLifecycleOwner, dataObserver)


        // Each filter function has its own stored condition stream, and every emission updates
        // that function's filter in the view model together with the remember flag.
        FilterFunction.Official.let { filterOfficial ->

            mViewModel.repository.getFilterCondition(filterOfficial).observe(viewLifecycleOwner, RouterObserver(9){
                mViewModel.updateFilter(isFilterConditionRemember, filterOfficial, it as FilterCondition?)
            })
        }

        FilterFunction.Advance.let { filterAdvance ->
            mViewModel.repository.getFilterCondition(filterAdvance).observe(viewLifecycleOwner, FragmentIndexObserver(8){
                mViewModel.updateFilter(isFilterConditionRemember, filterAdvance, it)
            })
        }

        FilterFunction.Contest.let { filterContest ->
            mViewModel.repository.getFilterCondition(filterContest).observe(viewLifecycleOwner, FragmentEventObserver(4){
                mViewModel.updateFilter(isFilterConditionRemember, filterContest, it)
            })
        }


        // Lets RecyclerView skip remeasuring itself when the adapter content changes.
        binding.recyclerView.setHasFixedSize(true)

        binding.recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), RecyclerView.VERTICAL))
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // 动画
        binding.recyclerView.itemAnimator = DefaultItemAnimator()

        mAdapter =
            TypeListAdapter(
                requireContext()
            )

        binding.recyclerView.adapter = mAdapter


        binding.recyclerView.addOnItemTouchListener(
            ItemAdapter(requireContext(), binding.recyclerView,
                OfficialProfileTypeListener(this)
            )
        )

    }

    override fun onDestroyView() {
        // Clear the adapter while binding is still valid; mAdapter outlives the view, so this
        // detaches it from the destroyed RecyclerView.
        binding.recyclerView.adapter = null
        _binding = null
        super.onDestroyView()
    }
}
