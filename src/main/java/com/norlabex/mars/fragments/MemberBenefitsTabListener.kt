/*
 * Sets the membership role from the standard tab row. Position 0 and any unknown position post
 * ROLE_LV0 and hide tabLevel. Position 1 posts ROLE_LV1 and position 2 posts ROLE_VIP1, and both
 * select the first level tab and show tabLevel. Reselecting a tab posts nothing.
 */
package com.norlabex.mars.fragments

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.norlabex.mars.beans.auth.Groups

class MemberBenefitsTabListener(private val fragment: FragMemberBenefits) : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            when (tab.position) {
                0 -> {
                    fragment.viewModel.role.postValue(Groups.ROLE_LV0)
                    // The level tabs are hidden for this position and for the fallback.
                    fragment.tabLevel.visibility = View.INVISIBLE
                }
                1 -> {
                    fragment.viewModel.role.postValue(Groups.ROLE_LV1)
                    // getTabAt(0) is null-checked, so an empty tabLevel skips the selection but is
                    // still shown.
                    fragment.tabLevel.getTabAt(0)?.select()
                    fragment.tabLevel.visibility = View.VISIBLE
                }
                2 -> {
                    fragment.viewModel.role.postValue(Groups.ROLE_VIP1)
                    fragment.tabLevel.getTabAt(0)?.select()
                    fragment.tabLevel.visibility = View.VISIBLE
                }
                else -> {
                    fragment.viewModel.role.postValue(Groups.ROLE_LV0)
                    fragment.tabLevel.visibility = View.INVISIBLE
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }
    }
