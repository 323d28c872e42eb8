package com.norlabex.mars.fragments

import com.google.android.material.tabs.TabLayout
import com.norlabex.mars.beans.auth.Groups

class MemberBenefitsRoleTabListener (private val fragment: FragMemberBenefits) : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        /**
         * The role combines both tab rows: this tab's position picks level 1 to 3, and
         * tabStandard.s selected position picks LV or VIP.
         */
        override fun onTabSelected(tab: TabLayout.Tab) {
            // For example, this tab at 1 with tabStandard at 2 posts ROLE_VIP2.
            when (tab.position) {
                0 -> {
                    // With tabStandard at 0 or any other position nothing is posted, so the role
                    // stays as it was.
                    when (fragment.tabStandard.selectedTabPosition) {
                        1 -> {
                            fragment.viewModel.role.postValue(Groups.ROLE_LV1)
                        }
                        2 -> {
                            fragment.viewModel.role.postValue(Groups.ROLE_VIP1)
                        }
                    }
                }
                1 -> {
                    when (fragment.tabStandard.selectedTabPosition) {
                        1 -> {
                            fragment.viewModel.role.postValue(Groups.ROLE_LV2)
                        }
                        2 -> {
                            fragment.viewModel.role.postValue(Groups.ROLE_VIP2)
                        }
                    }
                }
                2 -> {
                    when (fragment.tabStandard.selectedTabPosition) {
                        1 -> {
                            fragment.viewModel.role.postValue(Groups.ROLE_LV3)
                        }
                        2 -> {
                            fragment.viewModel.role.postValue(Groups.ROLE_VIP3)
                        }
                    }
                }

            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }
    }
