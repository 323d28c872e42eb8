/*
 * Hosts the FragRoast roasting screen and wires its callbacks to the toolbar. At creation it takes
 * a profile from one of two places. If Common.openManualProfile is set, it builds a Manual profile
 * from a JSON file; otherwise it reads the profile from the intent bundle. Either way, the profile
 * is passed to the fragment as an argument. It also binds SubsvrBle for the IGTBleInterface
 * binder, starts SubSvrForeground and keeps the screen on; onDestroy undoes all three. Which
 * toolbar buttons show follows the profile role. A MaskView overlay for manual teaching sits on
 * the content frame, and its listener shows or hides the fragment's panels.
 */
package com.norlabex.mars.subactivity

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.android.billingclient.api.a0_2
import com.example.maskdemo.MaskView
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.IGTBleInterface
import com.norlabex.mars.beans.AppRoastProfile
import com.norlabex.mars.beans.ControlHeatInfo
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.fragments.FragRoast
import com.norlabex.mars.fragments.dialog.ConfirmDialogFragment
import com.norlabex.mars.fragments.dialog.LoginNoticeDialog
import com.norlabex.mars.fragments.dialog.ShareProfileDialog
import com.norlabex.mars.subservice.SubSvrForeground
import com.norlabex.mars.subservice.SubsvrBle
import com.norlabex.mars.viewmodel.RoastViewModel
import com.sandbox.smart.cn.R
import delegates.BindStateHolder
import session.SessionManager

class RoastActivity : BaseSubProfileSettingKt(),
    FragRoast.RoastCallback,
    ConfirmDialogFragment.OnManualConfirmListener {
    /**
     * Set in onCreate before any callback can read it, then replaced whenever the fragment reports
     * a selected or saved profile.
     */
    lateinit var mProfile : AppRoastProfile
    lateinit var fragRoast:FragRoast
    /**
     * The android.R.id.content frame; MaskView overlays are added to it.
     */
    private lateinit var decorView : FrameLayout
    override fun onManualConfirm(index: Int, heat: ControlHeatInfo) {
        fragRoast.onManualConfirm(index,heat)
    }
   private var maskVisible = false
    private lateinit var callback: MaskView.OnMaskChangeListener
    /**
     * Hides share, edit and save, and keeps manual teaching only for the Manual role. Setting
     * maskPending makes the next onManualTeachingClicked skip adding a mask.
     */
    override fun onCancel() {
        maskPending = true
        setShareVisible(false)
        setEditVisible(false)
        setSaveVisible(false)
        if(mProfile.role== ProfileRole.Manual){
            setManualTeachingVisible(true )
        }else{
            setManualTeachingVisible(false )
        }
    }
    override fun onProfileSelected(profile: AppRoastProfile) {
        this.mProfile=profile
        onCreateClicked()

    }
    override fun onProfileSaved(profile: AppRoastProfile) {
        this.mProfile=profile
        onCreateClicked()
    }
    /**
     * True switches the toolbar to the crack-notice look: no up arrow, texas_rose colour and
     * lyCrackNotify in place of the title. False restores the normal look and runs onSetupViews.
     */
    override fun onRorAllChanged(allChanged: Boolean) {
        if(allChanged){
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            toolbar.setBackgroundColor(getColor(R.color.texas_rose))
            lyCrackNotify.visibility = View.VISIBLE
            tvTitle.visibility = View.GONE
        }else{
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            toolbar.setBackgroundColor(getColor(R.color.colorPrimary))
            tvTitle.visibility = View.VISIBLE
            lyCrackNotify.visibility = View.GONE
            onSetupViews()
        }
    }

    /**
     * A MaskView is always built, but it is shown only when no mask is pending. Its reported
     * status then decides the fragment's panel visibility.
     */
    override fun onManualTeachingClicked() {
        val maskView = MaskView(this,decorView,callback )
        if(!maskPending) {
            maskView.setMask()
            decorView.addView(maskView)
        }
        maskVisible = maskView.getStatus()
        fragRoast.togglePanelVisibility(maskVisible)
    }

    override fun onReset() {
        finish()
        maskPending=false
    }
    /**
     * Example: a User profile shows save, edit and share. Official, Distributor and UserResult
     * profiles show only save. Manual shows only manual teaching.
     */
    override fun onCreateClicked() {
        showTitleWithWeight(mProfile.rawBeanWeight,mProfile.name)

        when(mProfile.role){
            ProfileRole.Master, ProfileRole.Advance->{
                setShareVisible(false)
                setEditVisible(false)
                setSaveVisible(false)
                setManualTeachingVisible(false)
            }
            ProfileRole.Manual->{
                setShareVisible(false)
                setEditVisible(false)
                setSaveVisible(false)
                setManualTeachingVisible(true)
            }
            ProfileRole.Contest->{
                setShareVisible(false)
                setEditVisible(false)
                setSaveVisible(false)
                setManualTeachingVisible(false)
            }
            ProfileRole.UserResult,ProfileRole.Distributor,ProfileRole.Official->{
                setShareVisible(false)
                setEditVisible(false)
                setSaveVisible(true)
                setManualTeachingVisible(false)
            }
            ProfileRole.User->{
                setSaveVisible(true)
                setEditVisible(true)
                setShareVisible(true)
                setManualTeachingVisible(false)
            }
            else -> {}
        }
    }
    /**
     * If roastingStatus has no value, confirm stays true and the activity simply finishes.
     */
    override fun onBackPressed() {
        var confirm = true
        fragRoast.run {
            viewModel.roastingStatus.value?.let{
                // no roast runs before the preheat (ordinals 0 to 4) or once finished (12): those
                // leave without the leave-roasting dialog
                when(it.ordinal){
                    0, 1, 2, 3, 4, 12->{
                        // The activity leaves at once if the profile's hash still equals
                        // viewModel.profileHash or the role is Manual; otherwise the
                        // unsaved-changes dialog is shown instead.
                        if(viewModel.roastProfile?.hashCode()==viewModel.profileHash || viewModel.requireProfile().role == ProfileRole.Manual) confirm = true
                        else {
                            toggleUnsavedDialog(true)
                            confirm = false
                        }
                    }
                    else ->{
                        mDlgLeaveRoasting.show()
                        confirm=false
                    }
                }
            }
        }
        if(confirm) finish()
    }
    /**
     * Set true by onCancel and cleared by onReset; while it is true, onManualTeachingClicked adds
     * no mask.
     */
    private var maskPending = false

    private var bleService: IGTBleInterface? = null
    private val bindBleSubServiceDelegate = BindStateHolder()
    /**
     * Records whether unbindService is owed in onDestroy; its value is stored through
     * BindStateHolder.
     */
    private var isBindBleSubService: Boolean by bindBleSubServiceDelegate

    /**
     * On connect, the binder is wrapped as an IGTBleInterface proxy. On disconnect, only
     * bleService is cleared, so the bound flag stays set and onDestroy still unbinds.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {

            this@RoastActivity.run {
                bleService = IGTBleInterface.Stub.asInterface(service)
                isBindBleSubService = true
            }
        }
        override fun onServiceDisconnected(className: ComponentName) {
            this@RoastActivity.run {
                bleService = null
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        decorView = window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
        // While the mask is on, the fragment panel is hidden. When the mask asks for it and
        // Common.autoShowControlSettings is set, control settings also open.
        callback= object : MaskView.OnMaskChangeListener {
            override fun onMaskChanged(isMaskEnable: Boolean, opShowPanel: Boolean) {
                maskVisible = isMaskEnable
                fragRoast.togglePanelVisibility(!maskVisible)
                if(opShowPanel && Common.autoShowControlSettings){
                    fragRoast.showControlSettings(true)
                }
            }

        }
        // Created before either profile branch so that both can attach arguments to it.
        fragRoast = FragRoast()

        if(Common.openManualProfile)
        {
            // Parses the text that a0_2.F returns for the given path into a Profile.
            val profileObject =Gson().fromJson(a0_2.F(this, "Official/R1-manual-profile.json"),Profile::class.java
            )
            val profile2 = AppRoastProfile(resources, profileObject, profileObject.data)
            mProfile = profile2
          if(Common.openManualProfile) profile2.setProfileRole(ProfileRole.Manual)
          else profile2.setProfileRole(ProfileRole.User)
            val extra = Bundle().apply { putSerializable(Common.KEY_PROFILE, mProfile) }
            fragRoast.arguments = extra
            // The flag is cleared so that the next launch reads its profile from the intent.
            Common.openManualProfile = false
        }
        else
        {
            val extra = intent.getBundleExtra(Common.BUNDLE_PROFILE)
            // The intent must carry a bundle under BUNDLE_PROFILE holding an AppRoastProfile; a
            // null value fails this non-null cast.
            mProfile = extra?.getSerializable(Common.KEY_PROFILE) as AppRoastProfile

            mProfile.name
            mProfile.crackConfig2.toString()
            extra?.getSerializable(Common.KEY_PROFILE) ?.run{
                val extra = Bundle().apply { putSerializable(Common.KEY_PROFILE, mProfile) }
                fragRoast.arguments = extra
            }
            }
        // Keeps the screen on during the roast; onDestroy clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        Intent(this, SubsvrBle::class.java).apply {
        action=IGTBleInterface::class.java.name
        // BIND_AUTO_CREATE creates the service if needed. The return value is kept so onDestroy
        // unbinds only after a successful bind.
        isBindBleSubService = bindService(this, serviceConnection, BIND_AUTO_CREATE)}
        // Puts FragRoast in frag_profile_setting under the tag FragRoast and adds it to the back
        // stack.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frag_profile_setting, fragRoast,"FragRoast")
            .addToBackStack("FragRoast")
            .commit()
        // keep the roast running in a foreground service
        var intent = Intent(Intent(this, SubSvrForeground::class.java))
        // From API 26 the platform requires startForegroundService for this; the service must then
        // call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(getApplicationContext(),intent)
        } else {
            startService(Intent(this, SubSvrForeground::class.java))
        }
    }
    /**
     * Turns off every fragment alarm, unbinds if bound, and stops the foreground service only
     * while SubSvrForeground.running is true.
     */
    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        fragRoast.setAlarm(false,disableAll = true)
        if (isBindBleSubService) {this.unbindService(serviceConnection);isBindBleSubService = false}
        if(SubSvrForeground.running) this.stopService(Intent(this,SubSvrForeground::class.java))
    }

    /**
     * Runs on every focus change, so the status bar is hidden again each time the window regains
     * focus. From API 30 a swipe shows the bars briefly; older versions use the sticky immersive
     * flags.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.let {
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            var flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            window.decorView.setSystemUiVisibility(flags)
        }
    }

    /**
     * Moves the crack-1 notice from StartShow to CloseNotify; any other status is left unchanged.
     */
    override fun onSetupViews() {
        fragRoast.run{
            if(viewModel.crack1NotifyStatus.value == RoastViewModel.Crack1NotifyStatus.StartShow){
                viewModel.updateCrack1NotifyStatus(RoastViewModel.Crack1NotifyStatus.CloseNotify)
            }
        }
    }
    override fun onEditClicked() {
        fragRoast.showProfileEditDialog(false)
    }
    override fun onSaveProfileClicked() {
        val loginToken= SessionManager.getInstance().token
        // Without a login token, a login notice is shown and nothing is saved; otherwise the save
        // runs and the title is refreshed from mProfile.
        if (loginToken.isEmpty()) {
        fragRoast.apply  { LoginNoticeDialog().show(requireActivity().supportFragmentManager, "t1"); }
        }
        else{
            fragRoast.saveProfileWithRoleCheck()
            showTitleWithWeight(mProfile.rawBeanWeight,mProfile.name)
        }
    }
    override fun onShareClicked() {
        // The share dialog gets the cloudId of the profile the fragment currently holds.
        fragRoast.run { showMessageDialog(ShareProfileDialog(viewModel.requireProfile().cloudId,this), "n2") }
    }

    companion object {
        private val TAG = RoastActivity::class.simpleName
    }
}
