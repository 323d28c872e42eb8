/*
 * Switches the profile editor's shared recycler between two lists as tabs change. Tab 0 shows the
 * profile list, hides the preheat panel and lets the activity decide button visibility again. Tab
 * 1 shows the crack list, fills the preheat seek bar and text from the profile's preheat
 * temperature, and shows the preheat panel while hiding the primary button and fab.
 */
package com.norlabex.mars.subactivity

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.norlabex.mars.Common
import com.sandbox.smart.cn.R

class EditProfileTabListener(private val activity: EditProfileActivity) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab) { /* No action needed */ }

    override fun onTabUnselected(tab: TabLayout.Tab) { /* No action needed */ }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Only positions 0 and 1 are handled; any other tab leaves the screen unchanged.
        when (tab.position) {
            0 -> {
                activity.binding.recycler.visibility = View.VISIBLE
                activity.binding.recycler.adapter = activity.profileListAdapter

                // Hide preheat view and refresh the button visibility
                activity.preheatView.visibility = View.GONE
                // Tab 1 hides the primary button and fab outright, so returning here depends on
                // these calls to set button visibility again.
                activity.updateRemoveButtonVisibility()
                activity.updateAddButtonVisibility()
                // The adapter was just swapped, so the whole list is redrawn.
                activity.profileListAdapter.notifyDataSetChanged()
            }
            1 -> {
                activity.binding.recycler.visibility = View.VISIBLE
                // If the profile, its preheat, or the temperature is null, the seek bar and text
                // keep their previous values. Otherwise progress is the temperature minus
                // preheat_min, so 200 with a minimum of 120 gives 80.
                activity.binding.recycler.adapter = activity.crackListAdapter

                // Update preheat temperature
                activity.roastData.profile?.preHeat?.temperature?.let { temperature ->
                    activity.binding.heatPowerPanel.powerSeekBar.progress =
                        temperature.minus(
                            activity.resources.getInteger(R.integer.preheat_min)
                        )
                    // When Common.d is set the raw integer is shown; otherwise the Common.a value
                    // is rounded to no decimals.
                    if (Common.d) {
                        activity.binding.heatPowerPanel.valueInput.setText(
                            String.format("%1\$d", temperature)
                        )
                    } else {
                        activity.binding.heatPowerPanel.valueInput.setText(
                            String.format("%.0f", Common.a(temperature))
                        )
                    }
                }

                // Show preheat view and hide the buttons
                activity.preheatView.visibility = View.VISIBLE
                activity.binding.primaryButton.visibility = View.GONE
                activity.binding.fab.visibility = View.GONE
                activity.crackListAdapter.notifyDataSetChanged()
            }
        }
    }
}
