/*
 * Switches frag_history_detail between two panes when a tab is selected. Position 0 shows the
 * toolbar, note editor and root layout and hides the profile layout, while position 1 does the
 * reverse.
 */
package com.norlabex.mars.fragments

import android.view.View
import com.google.android.material.tabs.TabLayout

class HistoryTabListener(val host: frag_history_detail): TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Any other position changes nothing, and reselecting or unselecting a tab does nothing
        // either. Null-checked calls skip any view that is null.
        when (tab.position) {
            0 -> {
                host.binding?.toolbar?.root?.visibility = View.VISIBLE
                host.noteEdit?.visibility = View.VISIBLE
                host.binding?.rootLayout?.visibility = View.VISIBLE
                host.profileLayout?.visibility = View.GONE

            }

            1 -> {
                host.binding?.toolbar?.root?.visibility = View.GONE
                host.noteEdit?.visibility = View.GONE
                host.binding?.rootLayout?.visibility = View.GONE
                host.profileLayout?.visibility = View.VISIBLE
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
}
