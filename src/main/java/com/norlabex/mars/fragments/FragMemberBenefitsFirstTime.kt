/*
 * First-time variant of the member benefits screen: it reuses the parent's ViewModel and tab setup
 * but inflates its own layout, saves a bundled JSON config on the disk executor, and wires a
 * checkbox and two buttons to external listener classes. The parent's onViewCreated looks up its
 * tabs and list in this layout, so the layout must contain those same ids.
 */
package com.norlabex.mars.fragments

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.adapters.CheckedChangeListener
import com.norlabex.mars.viewmodel.MemberBenefitsSaveTask
import com.sandbox.smart.cn.R
import model.MemberBenefitsConfig

class FragMemberBenefitsFirstTime : FragMemberBenefits(){

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Called so the parent creates the ViewModel; the view it inflates is discarded.
        super.onCreateView(inflater, container, savedInstanceState)

        val layoutRes=R.layout.frag_member_benefits_firsttime2
        return inflater.inflate(layoutRes, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewModel = viewModel

        // Resolves to UserGuide/MemberBenfits.json.
        val userGuideJsonFile= String.format("UserGuide/%s.json", "MemberBenfits")

        val jsonString= com.android.billingclient.api.a0_2.F(
            viewModel.getApplication<Application>(),
            userGuideJsonFile
        )

            // Gson returns null for null or empty input, so obj is nullable and passed on as such;
            // the save task runs on the disk I/O executor, off the main thread.
            val obj=Gson().fromJson(jsonString,MemberBenefitsConfig::class.java) as MemberBenefitsConfig?


        viewModel.executors.diskIO.execute(
                MemberBenefitsSaveTask(
                (viewModel.getApplication<Application>() as MarsApplication).repository,obj,0
                )
        )

        // Turns off nested scrolling on the inherited list in this layout.
        recycleView.isNestedScrollingEnabled=false
        btnDirect = view.findViewById(R.id.btn_direct_use)
        btnLogin = view.findViewById(R.id.btn_login)
        view.findViewById<CheckBox>(R.id.cb_show_again).apply{
            setOnCheckedChangeListener(CheckedChangeListener(this@FragMemberBenefitsFirstTime, 2))
        }

        btnDirect.setOnClickListener(DispatchClickListener(
                this@FragMemberBenefitsFirstTime,
                2)
        )
        btnLogin.setOnClickListener(com.google.android.material.search.ScreenClickListener(this@FragMemberBenefitsFirstTime, 4))
    }

    /**
     * Assigned in onViewCreated; reading them earlier throws.
     */
    private lateinit var btnDirect: MaterialButton
    private lateinit var btnLogin:MaterialButton
}
