/*
 * Switches the control settings dialog between its preheat, first-crack and second-crack tabs.
 * Each switch records currentTab and chooses whether the content layout or the footer layout is
 * shown, and the crack tabs also reconfigure their slider ranges. The preheat tab hides the footer
 * with INVISIBLE, so its space is kept, while the crack tabs remove the content with GONE.
 * updateEnabledState runs last for every selected tab, including positions above 2, which change
 * nothing else.
 */
package com.norlabex.mars.fragments.dialog

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.sandbox.smart.cn.R

class ControlTabListener(dialog: ControlSettingDialog) : TabLayout.OnTabSelectedListener {

    private val dialog: ControlSettingDialog

    init {
        this.dialog = dialog
    }

    override fun onTabSelected(tab: TabLayout.Tab) {

        //set Type
        //set display
        val position = tab.position
        if (position == 0) {
            //预热
            dialog.currentTab = ControlSettingDialog.tabPosition.PREHEAT_POSITION
            dialog.binding!!.contentLayout.visibility = View.VISIBLE
            dialog.binding!!.footerLayout.visibility = View.INVISIBLE
        } else if (tab.position == 1) {
            //1炒
            dialog.currentTab = ControlSettingDialog.tabPosition.CRACK1_POSITION
            dialog.binding!!.footerLayout.visibility = View.VISIBLE
            dialog.binding!!.contentLayout.visibility = View.GONE

            // Range setup for the first-crack tab is left to the dialog itself.
            dialog.setupSeekBarRanges()

        } else if (tab.position == 2) {
            //2炒
            dialog.currentTab = ControlSettingDialog.tabPosition.CRACK2_POSITION
            dialog.binding!!.footerLayout.visibility = View.VISIBLE
            dialog.binding!!.contentLayout.visibility = View.GONE

            //set total bar and time bar
            dialog.binding!!.progressPanel.timeSeekBar.max = (dialog.resources.getInteger(R.integer.control_crack2_time_max)
                 - dialog.resources.getInteger(R.integer.control_time_min))
            // The seek bar starts at 0, so its max is the width of the range, while the number
            // field holds the absolute limits. With a minimum of 5 and a maximum of 20, the bar
            // runs 0–15 and the field 5–20.
            dialog.binding!!.progressPanel.timeValue.max = (dialog.resources.getInteger(R.integer.control_crack2_time_max))
            dialog.binding!!.progressPanel.timeValue.min = dialog.resources.getInteger(R.integer.control_time_min)

            //power bars setting
            dialog.binding!!.actionButtons.powerSeekBar.max = dialog.maxFanSpeed
            dialog.binding!!.actionButtons.valueInput.max = dialog.maxFanSpeed
            // The fan bar spans 100 minus minHeatPower, and the field's minimum is minHeatPower,
            // so the bar's zero stands for that minimum.
            dialog.binding!!.fanSettingPanel.sbFan.max = 100 - dialog.minHeatPower
            dialog.binding!!.fanSettingPanel.edFan.min = dialog.minHeatPower

            dialog.showHeat(dialog.crack2Heat)
        }
        dialog.updateEnabledState()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
