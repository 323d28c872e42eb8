/*
 * Shows member benefits in a RecyclerView and switches it between two adapters:
 * MemberBenefitsAdapter2 for a level view and MemberBenefitsAdapter for a text view, chosen
 * through two TabLayouts. onCreateView must run first to get the GroupsViewModel scoped to this
 * fragment; onViewCreated then finds the views and observes the benefits LiveData, filling both
 * adapters whenever it delivers a non-null value. Selecting a tab on the standard row resets the
 * level row to its first tab, and the level row decides which adapter is shown. Views and the
 * ViewModel are exposed through read-only properties so that subclasses and the external tab
 * listeners can reach them.
 */
package com.norlabex.mars.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.adapters.MemberBenefitsAdapter
import com.norlabex.mars.adapters.MemberBenefitsAdapter2
import com.norlabex.mars.viewmodel.GroupsViewModel
import com.norlabex.mars.persistence.entity.MemberBenefit
import com.sandbox.smart.cn.R

open class FragMemberBenefits: BaseFragment<Unit>(){

    /**
     * Kept for the whole fragment instance, while the level adapter is replaced with a new one on
     * every onViewCreated.
     */
    private var benefitsTextAdapter= MemberBenefitsAdapter()
    private var benefitsLevelAdapter = MemberBenefitsAdapter2()

    private lateinit var memberBenefitsRecycleView: RecyclerView
    private lateinit var mViewModel: GroupsViewModel

    /**
     * Public getters with private setters over the lateinit fields; reading any of them before
     * onCreateView or onViewCreated has set the backing field throws
     * UninitializedPropertyAccessException.
     */
    var viewModel:GroupsViewModel
        get() = mViewModel
        private set(value) {
            mViewModel=value
        }

    private lateinit var tab_Layout: TabLayout

    var tabStandard:TabLayout
        get() = tab_Layout
        private set(value) {
            tab_Layout=value
        }

    private lateinit var tab_Level: TabLayout

    var tabLevel:TabLayout
        get() = tab_Level
        private set(value) {
            tab_Level=value
        }


    var recycleView: RecyclerView
        get() = memberBenefitsRecycleView
        private set(value) {
            memberBenefitsRecycleView=value
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Created here rather than in onViewCreated, so subclasses that call super.onCreateView
        // and inflate their own layout still get the ViewModel.
        val vmFactory = GroupsViewModel.GroupsViewModelFactory(requireActivity().application)
        mViewModel = ViewModelProviders.of(this, vmFactory).get(GroupsViewModel::class.java)

        val layoutRes =  R.layout.frag_member_benefits
        return inflater.inflate(layoutRes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Ids are looked up in whatever view onCreateView returned, so a subclass layout needs
        // these same ids.
        tab_Layout = view.findViewById(R.id.benefitsTabLayout)
        tab_Level = view.findViewById(R.id.benefitsLevelTabLayout)
        // The level row starts hidden, but the code below still selects its tabs.
        tabLevel.visibility=View.INVISIBLE
        memberBenefitsRecycleView = view.findViewById(R.id.member_benefits_recycleview)

        val layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL, false)
        recycleView.layoutManager=layoutManager
        recycleView.itemAnimator = DefaultItemAnimator()
        recycleView.setHasFixedSize(true)
        Common.featuredCountries

        benefitsLevelAdapter = MemberBenefitsAdapter2()
        recycleView.adapter=benefitsLevelAdapter

        viewModel.role.observe(viewLifecycleOwner, Observer {
        })


            // Null values are ignored. A non-null value fills both adapters, the level one with
            // member_benefits_china titles and the text one with member_benefits titles, so
            // whichever adapter a tab later attaches already holds current data.
            viewModel.benefits.observe(viewLifecycleOwner, Observer { benefits->
                if (benefits != null){
                    val items=resources.getStringArray(R.array.member_benefits_china)


                    benefitsLevelAdapter.apply {
                        this.benefits=benefits
                        itemTitles=items
                        Gson().toJson(itemTitles)
                        notifyDataSetChanged()
                    }
                    val bTitles=resources.getStringArray(R.array.member_benefits)
                    benefitsTextAdapter.titles=bTitles
                    benefitsTextAdapter.benefits=benefits
                    benefitsTextAdapter.notifyDataSetChanged()
                }
            }

            )


        // The role listeners pick the group whose benefits load; the ones below show them.
        tab_Layout.addOnTabSelectedListener(MemberBenefitsTabListener(this))
        // Tab listeners fire for select() calls from code as well as for taps, so the programmatic
        // level-tab selections below also trigger them.
        tabLevel.addOnTabSelectedListener(MemberBenefitsRoleTabListener(this))
        tab_Layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Reads the row's selected position, which equals tab.position here because the
                // callback fires after selection.
                if (tabStandard.selectedTabPosition==0){

                    // Selecting level tab 0 first runs the level listener below, which loads the
                    // current benefits with empty titles; the Chinese branch then replaces that
                    // with member_benefits_china titles and an empty MemberBenefit, so this order
                    // matters. If tab 0 is already selected, only the empty reselect callback
                    // runs.
                    val tabx=tabLevel.getTabAt(0)
                    tabx?.select()

                    if (com.norlabex.mars.Common.isChineseSimple){
                        val items=resources.getStringArray(R.array.member_benefits_china)

                        benefitsLevelAdapter.apply {
                            this.itemTitles=items
                            this.benefits=MemberBenefit()
                            notifyDataSetChanged()
                        }

                        recycleView.adapter=benefitsLevelAdapter
                    }
                }else{

                    // Nothing changes until benefits have loaded.
                    viewModel.benefits.value?.let {benefits->
                        benefitsLevelAdapter.apply {
                            // Empty titles with the loaded benefits; resetting the level tab
                            // afterwards leaves the same state if the level listener fires.
                            this.itemTitles= emptyArray()
                            this.benefits=benefits
                            notifyDataSetChanged()
                        }

                        recycleView.adapter=benefitsLevelAdapter

                        val tabx=tabLevel.getTabAt(0)
                        tabx?.select()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })

        tabLevel.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab 0 uses the level adapter without titles. Other tabs use the text adapter
                // with member_benefits titles.
                if (tab.position==0){
                    // The adapter is switched even before benefits load, and it then shows
                    // whatever it already holds.
                    recycleView.adapter=benefitsLevelAdapter
                    viewModel.benefits.value?.let {benefits->
                        benefitsLevelAdapter.apply {
                            this.itemTitles= emptyArray()
                            this.benefits=benefits
                            notifyDataSetChanged()
                        }
                        benefitsLevelAdapter.notifyDataSetChanged()
                    }
                }else{

                    // The text adapter was already filled by the benefits observer, so it shows
                    // data even if the value is still null here.
                    recycleView.adapter=benefitsTextAdapter
                    viewModel.benefits.value?.let {
                        val titles=resources.getStringArray(R.array.member_benefits)
                        benefitsTextAdapter.apply {
                            this.titles = titles
                            this.benefits = it
                            notifyDataSetChanged()
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })

    }

}
