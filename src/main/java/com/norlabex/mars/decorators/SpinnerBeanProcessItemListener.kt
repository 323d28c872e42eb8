/*
 * Turns a spinner selection into a Process value and passes it to the owning SpinnerBeanProcess's
 * change listener.
 */
package com.norlabex.mars.decorators

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.cofeebean.Process

class SpinnerBeanProcessItemListener(val process: SpinnerBeanProcess) :
    AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The adapter item at the chosen position is looked up as a key in mProcessMap, so an item
        // with no entry gives null.
        val processName = process.mProcessMap[process.spProcess.adapter.getItem(position)]
        val listener = process.processChangeListener
        // With no mapped name the listener gets Process.GA; a mapped name that matches no Process
        // constant makes valueOf throw IllegalArgumentException.
        val p = if (processName == null) {
            Process.GA
        } else {
            Process.valueOf(processName)
        }
        // With no listener set, the selection is dropped.
        listener?.onProcessChanged(p)
    }
}
