/*
 * Switches the profile setting screen between a status view on tab 0 and an editing view on tabs 1
 * and 2. Each editing tab loads its own limits into the footerBar, filterBar and sortBar controls
 * and then redraws the crack values. The limits come from integer resources and the fragment's
 * limit fields. They are reapplied on every selection, because reselecting or unselecting a tab
 * does nothing.
 */
package com.norlabex.mars.fragments

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.sandbox.smart.cn.R

class CreateProfileSettingTabListener(private val fragment: FragCreateProfileSettingData) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab or a position above 2 changes nothing.
        when (tab?.position) {
            0 -> {
                // Tab 0 hides the content with INVISIBLE, so it keeps its space, and then
                // refreshes the temperature display.
                fragment.binding!!.statusBar.root.visibility = View.VISIBLE
                fragment.binding!!.contentLayout.visibility = View.INVISIBLE
                fragment.updateTemperatureDisplay()
            }
            1 -> {
                fragment.binding!!.statusBar.root.visibility = View.GONE
                fragment.binding!!.contentLayout.visibility = View.VISIBLE
                // The seek bar counts from zero, so its max is the width of the input's range.
                // With a time minimum of 5 and a crack time maximum of 20, the bar runs 0 to 15
                // while the input accepts 5 to 20.
                fragment.binding!!.footerBar.tempSeekBar.max =
                    fragment.resources.getInteger(R.integer.control_crack1_time_max) -
                            fragment.resources.getInteger(R.integer.control_time_min)
                fragment.binding!!.footerBar.tempInput.max =
                    fragment.resources.getInteger(R.integer.control_crack1_time_max)
                fragment.binding!!.footerBar.tempInput.min =
                    fragment.resources.getInteger(R.integer.control_time_min)
                // filterBar has no offset: the bar and the input share preheatMax as their upper
                // bound.
                fragment.binding!!.filterBar.seekBar.max = fragment.preheatMax
                fragment.binding!!.filterBar.valueInput.max = fragment.preheatMax
                // sortBar is offset by crackMaxLimit. With a limit of 30 the bar runs 0 to 70 and
                // the input runs 30 to 100.
                fragment.binding!!.sortBar.seekBar.max = 100 - fragment.crackMaxLimit
                fragment.binding!!.sortBar.valueInput.max = 100
                fragment.binding!!.sortBar.valueInput.min = fragment.crackMaxLimit
                // updateCrackDisplay gets the same lower limit used for the offsets; it is skipped
                // while crackConfig has no value.
                fragment.viewModel.crackConfig.value?.let {
                    fragment.updateCrackDisplay(fragment.crackMaxLimit, it)
                }
            }
            2 -> {
                fragment.binding!!.statusBar.root.visibility = View.GONE
                fragment.binding!!.contentLayout.visibility = View.VISIBLE
                // Tab 2 uses the second crack time maximum, crackTimeMax, heatMinLimit and crackConfig2 in
                // place of the tab 1 values.
                fragment.binding!!.footerBar.tempSeekBar.max =
                    fragment.resources.getInteger(R.integer.control_crack2_time_max) -
                            fragment.resources.getInteger(R.integer.control_time_min)
                fragment.binding!!.footerBar.tempInput.max =
                    fragment.resources.getInteger(R.integer.control_crack2_time_max)
                fragment.binding!!.footerBar.tempInput.min =
                    fragment.resources.getInteger(R.integer.control_time_min)

                fragment.binding!!.filterBar.seekBar.max = fragment.crackTimeMax
                fragment.binding!!.filterBar.valueInput.max = fragment.crackTimeMax

                fragment.binding!!.sortBar.seekBar.max = 100 - fragment.heatMinLimit
                fragment.binding!!.sortBar.valueInput.max = 100
                fragment.binding!!.sortBar.valueInput.min = fragment.heatMinLimit

                fragment.viewModel.crackConfig2.value?.let {
                    fragment.updateCrackDisplay(fragment.heatMinLimit, it)
                }
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }
}
