/*
 * Acts as a LiveData observer in which the integer branch picks both the owning fragment type and
 * the type of value it expects. Branch 0 feeds a ShareResultEntity into FragHistoryDetailChart's
 * chart and view model. Branch 1 rebuilds FragOfficialProfileType's filter list, depending on
 * whether a Groups value arrived. Branch 2 applies a status color to FragRoast. Any other branch
 * hands a heat list to frag_history_detail's chart. Owner and branch must agree, or the casts
 * throw.
 */
package com.norlabex.mars.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import com.google.gson.Gson
import com.norlabex.mars.adapters.TypeListAdapter
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.sandbox.smart.cn.R
import types.ListEntry
import com.norlabex.mars.persistence.entity.ShareResultEntity
import android.view.View

class HistoryObserverDispatcher(val owner: Fragment, val branch: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when(branch) {
            0 -> {
                val chart = owner as FragHistoryDetailChart
                val data = value as ShareResultEntity
                val weight = data.userData?.rawBeanWeight
                if (weight != null) {
                    // postValue hands the value to the main thread for delivery, so observers may
                    // see it only after this call returns.
                    chart.viewModel.ratio.postValue(weight.toDouble())
                }
                data.roastData?.apply {
                    chart.updateChart(this)
                    this.turningPoint?.also {
                        chart.viewModel.startHeat.postValue(it)
                    }
                    this.yellowPoint?.also {
                        chart.viewModel.targetHeat.postValue(it)
                    }
                    // The first crack entry goes to dropHeat and the second to finalHeat. A
                    // one-entry list sets only dropHeat, and an empty list sets neither. The casts
                    // assume these LiveData fields are MutableLiveData.
                    this.crackList?.also { crackList ->
                        if (crackList.size >= 1) {
                            (chart.viewModel.dropHeat as MutableLiveData<Heat>).postValue(crackList[0])
                        }
                        if (crackList.size >= 2) {
                            (chart.viewModel.finalHeat as MutableLiveData<Heat>).postValue(crackList[1])
                        }
                    }
                    // The layout is shown when turningPoint or crackList is non-null, even if
                    // crackList is empty. A yellowPoint on its own does not show it.
                    if (this.turningPoint != null || this.crackList != null) {
                        // The !! throws if the fragment's binding is null, for example once its
                        // view is gone.
                        chart.binding!!.turningPointLayout.visibility = View.VISIBLE
                    }
                }
            }
            1->{
                val groups = value as Groups?
                val hasGroups = groups != null
                val items = ((owner) as FragOfficialProfileType).items
                items.clear()
                // codes must have at least as many entries as titles, and each code must name a
                // FilterFunction constant, or valueOf throws IllegalArgumentException.
                val titles = owner.requireActivity().resources.getStringArray(R.array.official_profile_type)
                val codes = owner.requireActivity().resources.getStringArray(R.array.official_profile_type_code)
                for (index in titles.indices){
                    // Index 0 and index itemLimit always get true. Every other entry gets true
                    // only when groups is non-null. For example, with itemLimit 3 and null groups,
                    // entries 0 and 3 get true while 1 and 2 get false.
                    if (index == 0 || index == (owner as FragOfficialProfileType).itemLimit) {
                        items.add(ListEntry(titles[index], true, FilterFunction.valueOf(codes[index])))
                    } else {
                        items.add(ListEntry(titles[index], hasGroups, FilterFunction.valueOf(codes[index])))
                    }
                }
                val adapter = ((owner) as FragOfficialProfileType).mAdapter
                val oldTypes = adapter.types
                // The diff is calculated before oldTypes is cleared, because the callback is given
                // that same list. The list is then refilled in place, so the adapter's types end
                // up equal to items.
                val diff = DiffUtil.calculateDiff(TypeListAdapter.TypeDiffCallback(oldTypes, items))
                oldTypes.clear()
                oldTypes.addAll(items)
                diff.dispatchUpdatesTo(adapter)
                adapter.notifyDataSetChanged()
            }
            2->{
                // A null color is ignored. Otherwise it is stored in the view model and also
                // applied to the status background.
                val data = value as Int?
                if (data != null) {
                    (owner as FragRoast).viewModel.statusColor = data
                    (owner as FragRoast).setStatusBackgroundColor(data)
                }
            }
            else->{
                // A null list is ignored. Otherwise the new heats are passed to setChartData
                // together with the owner's existing pending heats, roast points, heat history and
                // load flag.
                val heats = value as List<Heat>?
                if (heats != null) {
                    owner as frag_history_detail
                    owner.heats = heats
                    // The serialized result is not used.
                    Gson().toJson(owner.heats)
                    owner.setChartData(
                        owner.heats,
                        owner.pendingHeats,
                        owner.roastPoints,
                        owner.heatHistory,
                        owner.hasLoadedData
                    )
                }
            }
        }
    }
}
