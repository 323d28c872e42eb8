/*
 * Turns the item chosen in spinnerB into the process filter held by the advanced-search view
 * model. The item is looked up in processNameToCode, and the code found is turned into a Process
 * constant, which is posted as a one-element list. An item with no mapping, or an empty selection,
 * posts null and clears the filter.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.cofeebean.Process

/**
 * 【加工法选择监听器】
 * 根据下拉框的选中项更新 ViewModel 中的加工法筛选条件。
 */
class ProcessSelectListener(private val profile: FragSearchAdvanceProfile) :
    AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long
    ) {
        // 1. 获取选中的 Process 名称
        val processName = profile.processNameToCode[profile.binding!!.spinnerB.adapter.getItem(position)]

        // 2. 转换为 Process Enum 对象
        val selectedProcess = if (processName != null) {
            // enumValueOf throws IllegalArgumentException if the mapped code is not the name of a
            // Process constant.
            enumValueOf<Process>(processName)
        } else null

        if (selectedProcess != null) {
            // postValue delivers on the main thread later, so observers do not see the new list
            // during this call.
            profile.viewModel.processes.postValue(mutableListOf(selectedProcess))
        } else {
            profile.viewModel.processes.postValue(null)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        profile.viewModel.processes.postValue(null)
    }
}
