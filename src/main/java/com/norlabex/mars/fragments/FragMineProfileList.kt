/*
 * Shows two tabbed profile lists, one per device model (R1 and R2), filtered by a search
 * condition, and a one-line summary of that condition. onCreate reads the condition from the
 * arguments before any view exists, and each child list fragment captures it when first built.
 * onCreateView binds the required child views by hand and throws if one is missing. onViewCreated
 * wires the pager, the tab titles, scroll-to-top on tab selection and the summary text. onDestroy
 * clears the condition's device model and, when the condition differs from the default, resets the
 * first-call flags for both profile APIs.
 */
package com.norlabex.mars.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.databinding.FragMineProfileListBinding
import app.databinding.SearchHistoryItemBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.persistence.entity.FilterCondition
import com.norlabex.mars.subactivity.MineActivity
import com.norlabex.mars.viewmodel.MineProfilesViewModel
import com.sandbox.smart.cn.R
import app.listeners.MultiClickListener
import session.SessionManager

class FragMineProfileList : Fragment() {

    companion object {
        const val DEFAULT_TAB_INDEX=0
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! access assumes the view
     * currently exists.
     */
    var binding: FragMineProfileListBinding? = null

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var searchCondition: FilterCondition

    /**
     * Lazy, so the pager adapter and the tab listener share one instance, and searchCondition is
     * read only on first access.
     */
    private val fragmentR1: Lazy<FragMineByDevice> = lazy { FragMineByDevice.FragMineByDeviceFactory.newInstance(DeviceModel.R1,searchCondition) }

    private val fragmentR2: Lazy<FragMineByDevice> = lazy { FragMineByDevice.FragMineByDeviceFactory.newInstance(DeviceModel.R2,searchCondition) }

    /**
     * Joins the non-null items with the separator; the separator is only left out before the first item.
     */
    fun join(collection: Collection<*>, separator: String): String {
        val result = StringBuilder("")
        // Counts every item, nulls included, so the separator depends on position in the
        // collection. ["a", null, "b"] with "," gives "a,b". Both callers here pass lists without
        // nulls.
        var index = 0
        for (item in collection) {
            if (item != null) {
                if (index > 0) {
                    result.append(separator)
                }
                result.append(item)
            }
            index++
        }
        return result.append("").toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_mine_profile_list, container, false)
        // id of the child view being looked up, reported if it is missing
        var missingId = R.id.btn_create_profile
        // Each lookup first records its id in missingId, so the exception names the first view not
        // found, checked in the order fab, tab layout, search record, pager.
        val fab = ViewBindings.findChildViewById<FloatingActionButton>(view, R.id.btn_create_profile)
        if (fab != null) {
            missingId = R.id.ly_mine_tab
            val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, R.id.ly_mine_tab)
            if (tabLayout != null) {
                missingId = R.id.ly_search_record
                val searchRecordView = ViewBindings.findChildViewById<View>(view, R.id.ly_search_record)
                if (searchRecordView != null) {
                    val contentBinding = SearchHistoryItemBinding.bind(searchRecordView)
                    missingId = R.id.view_pager_mine
                    val viewPager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.view_pager_mine)
                    if (viewPager != null) {
                        binding = FragMineProfileListBinding(view as ConstraintLayout, fab, tabLayout, contentBinding, viewPager)
                        val application = requireActivity().application
                        ViewModelProviders.of(this, MineProfilesViewModel.MineProfilesFactory(DeviceModel.OTHER, application))
                            .get(MineProfilesViewModel::class.java)
                        return binding!!.root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Prefixes the record line with the filter label followed by " : ".
        binding!!.contentBinding.recordText.text = String.format("%s : ", getString(R.string.filter))
        binding!!.viewPager.adapter =object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                // Two pages: position 0 is R1 and any other position is R2. This must match the
                // tab titles and the tab listener below.
                return 2
            }

            override fun createFragment(position: Int): Fragment {
                return if (position == 0)
                    fragmentR1.value
                else
                    fragmentR2.value
            }

        }
        // attach runs after the adapter is set, because TabLayoutMediator needs the pager's
        // adapter to create its tabs.
        TabLayoutMediator(binding!!.tabLayout, binding!!.viewPager,object :TabLayoutMediator.TabConfigurationStrategy{
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                if (position == 0) {
                    tab.text = getString(R.string.device_r1)
                } else {
                    tab.text = getString(R.string.device_r2)
                }
            }
        }).attach()

        // Selecting or reselecting a tab scrolls that tab's list to the top. Calling .value builds
        // the fragment if it does not exist yet.
        binding!!.tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {
                val position = tab.position
                if (position == 0) {
                    fragmentR1.value.scrollToTop()
                } else {
                    fragmentR2.value.scrollToTop()
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                if (position == 0) {
                    fragmentR1.value.scrollToTop()
                } else {
                    fragmentR2.value.scrollToTop()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

        })
        // Swiping is disabled, so pages change only through the tabs.
        binding!!.viewPager.isUserInputEnabled = false

        binding!!.fab.setOnClickListener(MultiClickListener(this, 2))

        searchCondition.apply {
            // Compares the bounds as strings. 200 and 200 give "200g"; the default 0 and 550 give
            // "0g ~ 550g".
            val weightStr = if (lowerBeanWeight.toString() == upperBeanWeight.toString())
                "${lowerBeanWeight}g"
            else
                "${lowerBeanWeight}g ~ ${upperBeanWeight}g"

            // A null process, or one with no resource, falls back to the all-process label.
            val processType = process?.res?.let {
                getString(
                    it
                )
            } ?: getString(R.string.all_process)

            // For the Official filter the region is null and is then dropped by listOfNotNull.
            // Otherwise a missing region shows the all-region label.
            val regionType = if (filterFunction == FilterFunction.Official) null else region?.res?.let {
                getString(
                    it
                )
            } ?: getString(
                R.string.all_region
            )

            // A null list gives null, so the roast part is omitted. Three or more degrees show the
            // all-roast label. Fewer are joined with ",", and an empty list gives "", which
            // listOfNotNull keeps.
            val roastType = roastDegrees?.run {
                when {
                    size >= 3 -> getString(R.string.all_roast)
                    else -> join(
                        map {
                            getString(it.res)
                        },
                        ","
                    )
                }
            }

            val conditionTexts = listOfNotNull(weightStr, processType, regionType, roastType)

            // Parts are joined with ", ", for example "0g ~ 550g, <all process>, <all region>".
            // For a TextView with marquee ellipsizing, scrolling runs only while the view is
            // selected.
            binding!!.contentBinding.titleText.text = join(conditionTexts, ", ")
            binding!!.contentBinding.titleText.isSelected = true
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the "mine_search_condition" argument, falls back to the default Mine condition
        // with bounds 0 to 550 and every other field null.
        searchCondition = arguments?.getParcelable<FilterCondition>("mine_search_condition")
            ?: FilterCondition(FilterFunction.Mine, null, null, 0, 550, null, null, null, null, null, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references, since the fragment can outlive its view.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        (requireActivity() as MineActivity).binding.titleBar.titleText.text = getString(R.string.my_profile)
        SessionManager.getInstance().sessionLiveData.safeObserve(viewLifecycleOwner, TaggedObserver(this, 2))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs before the comparison below, so the compared condition carries no device model.
        searchCondition.deviceModel=null
        Gson().toJson(searchCondition)
        Gson().toJson(FilterCondition(FilterFunction.Mine, null, null, 0, 550, null, null, null, null, null, null))
        // The comparison uses equals against a fresh default condition. Any difference sets the
        // first-call flags for both the R1 and the R2 profile API to false.
        if (searchCondition != FilterCondition(FilterFunction.Mine, null, null, 0, 550, null, null, null, null, null, null)){
            Common.apiFirstCall[Common.Api.userProfileR1] = false
            Common.apiFirstCall[Common.Api.userProfileR2] = false
        }
    }
}
