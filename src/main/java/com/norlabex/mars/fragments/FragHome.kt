/*
 * Home screen: it inflates a data-bound layout tied to a RecordUploadViewModel scoped to this
 * fragment, then sends taps from its buttons, the toolbar menu and a bottom navigation bar to
 * other activities or navigation actions. onCreateView must run before onViewCreated, because
 * onViewCreated reads mDataBinding and points every click and navigation listener at this
 * fragment. The toolbar is looked up in the host activity, so that activity needs an R.id.toolbar
 * view. The profile, manual mode, inbox and analyzer actions each read the session token first and
 * show a login notice dialog when it is empty. A session LiveData shows or hides a badge on the
 * news menu item.
 */
package com.norlabex.mars.fragments

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norlabex.mars.Common
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.fragments.dialog.LoginNoticeDialog
import com.norlabex.mars.fragments.dialog.NoticeLoginDialog
import com.norlabex.mars.subactivity.HistoryActivity
import com.norlabex.mars.subactivity.MineActivity
import com.norlabex.mars.subactivity.NewsListActivity
import com.norlabex.mars.subactivity.OfficialActivity
import com.norlabex.mars.subactivity.RoastActivity
import com.norlabex.mars.subactivity.TestFirmwareActivity
import com.norlabex.mars.viewmodel.RecordUploadViewModel
import com.sandbox.smart.cn.R
import app.databinding.FragHomeBinding
import session.SessionManager

class FragHome: BaseFragment<Unit>(), View.OnClickListener,
    BottomNavigationView.OnNavigationItemSelectedListener{
    /**
     * Set in onCreateView; because it is lateinit, reading it before that throws.
     */
    lateinit var mDataBinding: FragHomeBinding
    private lateinit var navController: NavController
    /**
     * Created once per view in onViewCreated and then reused, so attach and detach always act on
     * the same badge instance.
     */
    private lateinit var unReadPushMessageBadge: BadgeDrawable
    private lateinit var toolbar:Toolbar
    /**
     * Every LoginNoticeDialog from this fragment is added to the activity's fragment manager under
     * this tag.
     */
    private val dialogTag="FragHome"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment system adds the returned root to the
        // container itself.
        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.frag_home, container, false)
        with(mDataBinding){
            // With a lifecycle owner set, LiveData expressions in the layout refresh on their own
            // while the fragment is active.
            lifecycleOwner = this@FragHome
        }
        // Scoped to this fragment, so the same model instance is returned across configuration
        // changes; when no activity is attached, the factory argument is null.
        val model = ViewModelProviders.of(
            this,
            activity?.application?.let { RecordUploadViewModel.RecordUploadViewModelFactory(it) })
            .get(RecordUploadViewModel::class.java)

        with(mDataBinding){
            vm = model
        }

        return mDataBinding.root
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        SessionManager.getInstance().token

        // The fragment must be hosted in a NavHostFragment; the pair-device, inbox and analyzer
        // actions navigate through this controller.
        navController=NavHostFragment.findNavController(this)

        toolbar=requireActivity().findViewById(R.id.toolbar)
        unReadPushMessageBadge=BadgeDrawable.create(requireContext())

        mDataBinding.imgLogo.setOnClickListener(this)
        mDataBinding.tvSlogan.setOnClickListener(this)
        mDataBinding.btnOfficial.setOnClickListener(this)
        mDataBinding.btnPairDevice.setOnClickListener(this)
        mDataBinding.btnHistory.setOnClickListener(this)
        mDataBinding.btnMinProfile.setOnClickListener(this)
        mDataBinding.btnManualMode.setOnClickListener(this)
        mDataBinding.btmNav.setOnNavigationItemSelectedListener(this)

        // A null tint list keeps each icon's own colours instead of tinting them by selection
        // state.
        mDataBinding.btmNav.itemIconTintList=null
        // Converts 28dp to pixels by screen density; for example, a density of 3.0 gives 84 px,
        // truncated by toInt.
        val iconSize = requireContext().resources.run{
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                28.0f,
                displayMetrics
            ).toInt()
        }
        mDataBinding.btmNav.itemIconSize=iconSize

        // setOutlineSpotShadowColor exists only from API 28, so the extra check is needed even
        // though this method already requires API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val tintColor=resources.getColor(R.color.new_york_pink,null)
            mDataBinding.btmNav.outlineSpotShadowColor=tintColor
        }

        val session=SessionManager.getInstance()
        // Observed with the view lifecycle, so the observer is removed when the view is destroyed
        // and added again on the next onViewCreated; true attaches the badge to the toolbar's
        // item_news entry and false detaches it.
        session.unReadPushMessage.observe(viewLifecycleOwner,
            Observer<Boolean> { isUnRead->
                if (isUnRead){
                    unReadPushMessageBadge.backgroundColor=resources.getColor(R.color.new_york_pink,null)
                    BadgeUtils.attachBadgeDrawable(unReadPushMessageBadge,toolbar,R.id.item_news)
                }else{
                    BadgeUtils.detachBadgeDrawable(unReadPushMessageBadge,toolbar,R.id.item_news)
                }
            }
        )

        // Hides the shared toolbar title while this screen is shown; the host activity owns that
        // toolbar.
        val toolbar=requireActivity().findViewById<Toolbar>(R.id.toolbar)
        val tv=toolbar.findViewById<TextView>(R.id.toolbar_title)
        tv.text=""
        tv.visibility=View.INVISIBLE

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        Common.featuredCountries
    }

    /**
     * Only item_news is handled here; any other item goes to the default handling, and its result
     * is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var isHandled=false
        when(item.itemId){
            R.id.item_news->{
                startActivity(Intent(requireActivity(),NewsListActivity::class.java))
                isHandled=true
            }
        }

        if (!isHandled){
            isHandled=super.onOptionsItemSelected(item)
        }

        return isHandled
    }

    override fun onClick(v: View?) {
        val id=v?.id
        when(id){
            R.id.img_logo->{
                val email=SessionManager.getInstance().user.value?.email
                // The test firmware screen opens only when the signed-in user's email contains a
                // fixed domain string; a missing user or email does nothing.
                if (email!=null&& email.contains("@company.example")){
                    startActivity(Intent(requireActivity(),TestFirmwareActivity::class.java))
                }
            }
            R.id.tv_slogan->{

            }

            R.id.btn_pair_device->{
                navController.navigate(R.id.action_frag_home_to_connectDeviceActivity)
            }
            R.id.btn_official->{
                startActivity(Intent(requireActivity(),OfficialActivity::class.java))
            }
            R.id.btn_history->{
                startActivity(Intent(requireActivity(),HistoryActivity::class.java))
            }

            // The profile opens only with a non-empty session token; otherwise the login notice is
            // shown instead.
            R.id.btn_min_profile->{
                val token=SessionManager.getInstance().token
                if (token==""){
                    LoginNoticeDialog().show(requireActivity().supportFragmentManager,dialogTag)
                }else{
                    startActivity(Intent(requireActivity(),MineActivity::class.java))
                }
            }

            R.id.btn_manual_mode->{
                val token=SessionManager.getInstance().token
                if (token==""){
                    LoginNoticeDialog().show(requireActivity().supportFragmentManager,dialogTag)
                }else{
                    // Set on the shared Common object before the launch, so it is already true
                    // when the roast screen starts.
                    Common.isManualMode = true
                    val intent=Intent(requireActivity(),RoastActivity::class.java)
                    // REORDER_TO_FRONT brings an existing roast activity in the task to the front
                    // instead of creating another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    startActivityForResult(intent,671)
                }
            }

        }
    }

    /**
     * isHandled is never set to false, so every bottom item is reported as handled and shown as
     * selected, including items with no branch here.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        var isHandled =true
        when(item.itemId){

            R.id.nav_inbox->{
                val token=SessionManager.getInstance().token
                if (token==""){
                    LoginNoticeDialog().show(requireActivity().supportFragmentManager,dialogTag)
                }else{
                    val input= ActionOnlyNavDirections(R.id.action_frag_home_to_shareInboxActivity)
                    navController.navigate(input)
                }
            }
            R.id.nav_analyzer->{
                    val token=SessionManager.getInstance().token
                    if (token==""){
                        LoginNoticeDialog().show(requireActivity().supportFragmentManager,dialogTag)
                    }else{
                        // Signed-in users whose role is ROLE_LV1 or ROLE_LV2 get NoticeLoginDialog
                        // in the child fragment manager instead of the QR screen; any other role
                        // navigates to it.
                        if (SessionManager.getInstance().getRole()==Groups.ROLE_LV1||SessionManager.getInstance().getRole()==Groups.ROLE_LV2){
                            NoticeLoginDialog().show(childFragmentManager, "f_history")
                        }else{
                            val input= ActionOnlyNavDirections(R.id.action_frag_home_to_qrActivity)
                            navController.navigate(input)
                        }
                    }

            }
        }
        return isHandled
    }
}
