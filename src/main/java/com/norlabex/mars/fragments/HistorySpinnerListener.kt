/*
 * Turns a process spinner selection into the history search filter: the selected adapter item is
 * looked up in processMap, the name is converted with Process.valueOf, and a one-element list is
 * posted to processes.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.cofeebean.Process

class HistorySpinnerListener(val fragHistory: FragSearchUserHistory) : AdapterView.OnItemSelectedListener{
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // An item missing from processMap gives null, and the filter is then left as it was.
        val nameProcess = fragHistory.processMap[fragHistory.binding.spRoastBeanProcessValue.adapter.getItem(position)] as String?
        if (nameProcess != null) {
            // valueOf throws if the name matches no Process constant.
            val process = Process.valueOf(nameProcess)
            fragHistory.viewModel.processes.postValue(
                listOf(process)
            )
        }

    }
    /**
     * Posting null clears the process filter rather than leaving the last selection.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
        fragHistory.viewModel.processes.postValue(null)
    }

}
