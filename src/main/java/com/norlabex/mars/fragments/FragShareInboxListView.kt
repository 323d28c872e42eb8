/*
 * Shows a two-page tab view of shared items, with results on the first tab and profiles on the
 * second. The starting tab comes from the ShareInboxFunction navigation argument. onViewCreated
 * reads that argument, then every onResume rebuilds the pager adapter and a fresh
 * TabLayoutMediator and selects the tab whose index equals the function's ordinal. The previous
 * mediator is detached before each rebuild, and again when the view is destroyed, along with
 * dropping the binding.
 */
package com.norlabex.mars.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sandbox.smart.cn.R
import app.databinding.MainTabDataBinding

class FragShareInboxListView : Fragment() {
    private var binding: MainTabDataBinding? = null
    private val args: ShareInboxListViewArgs by navArgs()

    /**
     * Instances held by this fragment; createFragment builds a new page for each request.
     */
    private val resultsFragment: FragShareResultsList by lazy { FragShareResultsList() }
    private val profileFragment: FragShareProfileList by lazy { FragShareProfileList() }
    /**
     * Defaults to the results tab and is replaced from navArgs in onViewCreated, which runs before
     * onResume reads it.
     */
    private var selectedFunction: ShareInboxFunction = ShareInboxFunction.ShareResult
    private var tabMediator: TabLayoutMediator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MainTabDataBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        tabMediator?.detach()
        tabMediator = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        binding!!.apply {
            // Detached first, so the mediator from an earlier resume stops listening to the pager
            // and tab layout before a new one is attached.
            tabMediator?.detach()
            viewPager.adapter =
                object : FragmentStateAdapter(this@FragShareInboxListView) {
                    override fun getItemCount(): Int = 2
                    override fun createFragment(position: Int): Fragment =
                        if (position == 0)
                            FragShareResultsList()
                        else
                            FragShareProfileList()
                }
            tabMediator = TabLayoutMediator(tabLayout, viewPager,
                object : TabLayoutMediator.TabConfigurationStrategy {
                    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                        if (position == 0)
                            tab.text = getString(R.string.share_history_record)
                        else
                            tab.text = getString(R.string.share_profile)
                    }
                }
            ).also { it.attach() }
            // With swiping off, pages change only when a tab is tapped.
            viewPager.isUserInputEnabled = false
            // Ordinal 0 selects the results tab and ordinal 1 the profile tab; a larger ordinal
            // finds no tab, so nothing is selected.
            tabLayout.getTabAt(selectedFunction.ordinal)?.select()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        args.shareInboxSelect.also { selectedFunction = it }
    }
}
