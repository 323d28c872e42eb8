/*
 * Switches a BeanWeightDialog between two panes on tab selection: position 0 shows the history
 * data scroll and hides the note layout, and position 1 does the reverse.
 */
package com.norlabex.mars.fragments.dialog

import android.view.View
import com.google.android.material.tabs.TabLayout

class BeanTabSelectedListener(private val fragment: BeanWeightDialog) :
    TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab or any other position leaves both visibilities unchanged.
        when (tab?.position) {
            0 -> {
                fragment.noteLayout.visibility = View.GONE
                fragment.historyDataScroll.visibility = View.VISIBLE
            }

            1 -> {
                fragment.noteLayout.visibility = View.VISIBLE
                fragment.historyDataScroll.visibility = View.GONE
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
