/*
 * Shows one saved roast result and the actions that can be taken on it. onCreateView builds the
 * binding and a fragment-scoped RoastViewModel2, and stores the "RESULT" argument as currentIndex.
 * onViewCreated looks up the views and attaches observers that fill the labels, chart and images
 * from the view model's LiveData. onResume reloads the record for that index and attaches the
 * remaining observers, and onPause removes the record observers again. The options menu picks its
 * visible items from isAdvanceProfile, isManualProfile and the user's group; its items open
 * dialogs, start RoastActivity or EditProfileActivity, delete the record, or call the share and
 * export services through ApiManager.
 */
package com.norlabex.mars.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import com.norlabex.mars.MarsApplication
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.ChangeObserver
import com.norlabex.mars.MultiFragmentObserver
import com.norlabex.mars.MultiFragmentRoleObserver
import com.norlabex.mars.beans.AppRoastProfile
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.cofeebean.BeanFlavorType
import com.norlabex.mars.beans.cofeebean.CoffeeRawBean
import com.norlabex.mars.beans.cofeebean.TemperatureUnit
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.roast.RecordR1RoastData
import com.norlabex.mars.model.AnalyticsManager.ResultStatistics
import com.norlabex.mars.mpchart.HistoryResultLineChart
import com.norlabex.mars.subactivity.EditProfileActivity
import com.norlabex.mars.subactivity.RoastActivity
import com.norlabex.mars.viewmodel.RecordFinishCallback
import com.norlabex.mars.viewmodel.RecordFlagCallback
import com.norlabex.mars.viewmodel.RoastViewModel2
import com.norlabex.mars.fragments.dialog.DeleteConfirmDialog
import com.norlabex.mars.fragments.dialog.BeanWeightDialog as EditHistoryDialog
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.fragments.dialog.NoticeLoginDialog
import com.norlabex.mars.fragments.dialog.ReportDialog
import com.norlabex.mars.fragments.dialog.ShareProfileDialog2
import com.norlabex.mars.adapters.HeatListAdapter
import com.sandbox.smart.cn.R
import app.databinding.ContentBinding2
import app.databinding.MessageDialogBinding
import history.BeanHistoryRecord
import dto.ExportRequest
import dto.ShareRequest
import api.ErrorMessages as ErrorMessage
import app.api.handlers.ApiManager
import app.api.handlers.SimpleSuccessCallback as DeleteResultCallback
import app.api.handlers.ExportCallback
import app.api.handlers.ShareResultCallback
import session.SessionManager as UserSession
import utils.BitmapFileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.TimeZone
import kotlin.jvm.internal.Ref

class frag_history_detail : BaseFragment<frag_history_detail.ResultClickListener>(),
    View.OnClickListener, ShareProfileDialog2.ShareProfileCallback {

    /**
     * Assigned in onViewCreated, where it also gets a time icon drawn to the left of its text.
     */
    var rawBeansWeightView: TextView? = null
    /**
     * The twenty flavor icons and four value labels are looked up again on every setFlavorLevel
     * call, five icons per flavor, so they hold the current view's widgets after a view rebuild.
     */
    var im_acid_one: ImageView? = null
    var im_acid_two: ImageView? = null
    var im_acid_three: ImageView? = null
    var im_acid_four: ImageView? = null
    var im_acid_five: ImageView? = null
    var im_aroma_one: ImageView? = null
    var im_aroma_two: ImageView? = null
    var im_aroma_three: ImageView? = null
    var im_aroma_four: ImageView? = null
    var im_aroma_five: ImageView? = null
    var im_sweet_one: ImageView? = null
    var im_sweet_two: ImageView? = null
    var im_sweet_three: ImageView? = null
    var im_sweet_four: ImageView? = null
    var im_sweet_five: ImageView? = null
    var im_body_one: ImageView? = null
    var im_body_two: ImageView? = null
    var im_body_three: ImageView? = null
    var im_body_four: ImageView? = null
    var im_body_five: ImageView? = null
    var adapter: HeatListAdapter? = null
    /**
     * Stored in onAttach and read with !! in the share error handlers and for the FileProvider
     * URI, so those paths require the fragment to have been attached. Inside this class it hides
     * the Fragment's own context property.
     */
    private var context: Context? = null
    /**
     * Assigned in onCreateView and dereferenced with !! by every lifecycle method and menu action,
     * so none of them may run before the view is created.
     */
    var detailViewModel: RoastViewModel2? = null
    var binding: ContentBinding2? = null
    var crack1View: TextView? = null
    var crack2View: TextView? = null
    var turnPointView: TextView? = null
    var endTimeView: TextView? = null
    var lossWeightView: TextView? = null
    var roomTempHumidityView: TextView? = null
    var profileNameView: TextView? = null
    var modelVoltageView: TextView? = null
    var beanRegionView: TextView? = null
    var beanProcessView: TextView? = null
    var beanDegreeView: TextView? = null
    var yellowPointView: TextView? = null
    var bodyValueView: TextView? = null
    var acidValueView: TextView? = null
    var aromaValueView: TextView? = null
    var sweetValueView: TextView? = null
    var noteEdit: EditText? = null
    var beanImageView: ImageView? = null
    var takePhotoView: ImageView? = null
    /**
     * Within this class, these two flags are read only in onCreateOptionsMenu, where they choose
     * which menu items and whether the tab layout are shown.
     */
    var isAdvanceProfile = false
    var isManualProfile = false

    /**
     * Each observer is created once per fragment instance and holds a reference to it. onResume
     * attaches the same instances on every resume; LiveData ignores a repeat observe of an
     * observer that is already attached to the same owner, so each stays registered once.
     */
    val profileObserver = HistoryDetailObserver(this, 0)
    val loadingObserver = HistoryObserverDispatcher(this, 3)
    val errorObserver = LiveDataObserver(this, 1)
    var rawWeightView: TextView? = null
    val shareObserver = TaggedObserver2(this, 3)
    val chartObserver = TaggedObserver(this, 6)
    val deleteObserver = DispatchObserver(this, 3)
    val imageObserver = HistoryDetailObserver(this, 1)
    val photoObserver = ChangeObserver(this, 5)
    /**
     * Kept so that onCreateOptionsMenu can detach the previous observer before attaching a new
     * one. Without this, every menu rebuild would add another observer on profile.
     */
    private var menuProfileObserver: SwitchCallbackObserver? = null

    var hasLoadedData = false
    var exportable: Boolean? = null
    /** Set from the view model's flagE; the options menu is rebuilt on each change. */
    var menuEnabled: Boolean? = null

    /**
     * Assigned in onViewCreated. Clicks on it go to onClick, which forwards currentIndex to the
     * host.
     */
    var profileChart: HistoryResultLineChart? = null
    var heats: List<Heat?> = ArrayList()

    var pendingHeats: MutableList<Heat?> = ArrayList()
    val roastPoints = ArrayList<Heat?>()
    /**
     * menu_edit_profile reads only the last entry as the yellow point; an empty list leaves the
     * yellow point unset.
     */
    val heatHistory = ArrayList<Heat?>()

    var fullScreenView: ImageView? = null
    /**
     * Set to this on each resume and passed with !! to ShareProfileDialog2 as its callback, so
     * sharing requires onResume to have run.
     */
    var currentFragment: frag_history_detail? = null
    /**
     * lateinit and assigned at the end of onViewCreated. onCreateOptionsMenu touches it in three
     * branches, so a menu built before the view exists would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var historyTabLayout: TabLayout
    var profileLayout: ConstraintLayout? = null
    var subtitle: String = ""
    var reportContent: String = ""
    var selectedIndex = 0
    var viewCreated = false

    /**
     * profileChart is assigned in onViewCreated, so this must not run before it. The chart is
     * sized to time.size points before the data is set. The lists are the temperature readings,
     * the cracks, the turning point and the yellow point.
     */
    fun setChartData(
        time: List<Heat?>,
        temper: List<Heat?>,
        pressure: ArrayList<Heat?>,
        rpm: ArrayList<Heat?>,
        isOnline: Boolean
    ) {
        profileChart!!.initView(true, time.size)
        profileChart!!.setDataList(time, temper, pressure, rpm, isOnline)
    }

    /**
     * Marks a flavor's level with five bean icons. It picks the five icons of the given flavor and
     * writes level to that flavor's label. It then resets all five icons to the empty bean and
     * fills the first level of them; for example, level 3 fills icons 1 to 3 and leaves 4 and 5
     * empty. Level must be 0 to 5, because a value above 5 indexes past the five-element array and
     * throws. Any other flavor keeps the acid icons as the array but sets no label.
     */
    fun setFlavorLevel(flavor: BeanFlavorType, level: Int) {
        // view is null before onCreateView returns and after the view is destroyed. Every lookup
        // then yields null, and the loops below skip each null icon.
        im_acid_one = view?.findViewById(R.id.img_acid1)
        im_acid_two = view?.findViewById(R.id.img_acid2)
        im_acid_three = view?.findViewById(R.id.img_acid3)
        im_acid_four = view?.findViewById(R.id.img_acid4)
        im_acid_five = view?.findViewById(R.id.img_acid5)
        acidValueView = view?.findViewById(R.id.lbl_acid_value)

        im_aroma_one = view?.findViewById(R.id.img_aroma1)
        im_aroma_two = view?.findViewById(R.id.img_aroma2)
        im_aroma_three = view?.findViewById(R.id.img_aroma3)
        im_aroma_four = view?.findViewById(R.id.img_aroma4)
        im_aroma_five = view?.findViewById(R.id.img_aroma5)
        aromaValueView = view?.findViewById(R.id.lbl_aroma_value)

        im_sweet_one = view?.findViewById(R.id.img_sweet1)
        im_sweet_two = view?.findViewById(R.id.img_sweet2)
        im_sweet_three = view?.findViewById(R.id.img_sweet3)
        im_sweet_four = view?.findViewById(R.id.img_sweet4)
        im_sweet_five = view?.findViewById(R.id.img_sweet5)
        sweetValueView = view?.findViewById(R.id.lbl_sweet_value)

        im_body_one = view?.findViewById(R.id.img_body1)
        im_body_two = view?.findViewById(R.id.img_body2)
        im_body_three = view?.findViewById(R.id.img_body3)
        im_body_four = view?.findViewById(R.id.img_body4)
        im_body_five = view?.findViewById(R.id.img_body5)
        bodyValueView = view?.findViewById(R.id.lbl_body_value)
        var image: Array<ImageView?> =
            arrayOf(im_acid_one, im_acid_two, im_acid_three, im_acid_four, im_acid_five)
        when (flavor) {
            BeanFlavorType.Acid -> {
                image = arrayOf(
                    im_acid_one,
                    im_acid_two,
                    im_acid_three,
                    im_acid_four,
                    im_acid_five
                )
                acidValueView?.text = level.toString()
            }

            BeanFlavorType.Aroma -> {
                image = arrayOf(
                    im_aroma_one, im_aroma_two, im_aroma_three, im_aroma_four,
                    im_aroma_five
                )
                aromaValueView?.text = level.toString()
            }

            BeanFlavorType.Sweet -> {
                image = arrayOf(
                    im_sweet_one,
                    im_sweet_two,
                    im_sweet_three,
                    im_sweet_four,
                    im_sweet_five
                )
                sweetValueView?.text = level.toString()
            }

            BeanFlavorType.Body -> {
                image =
                    arrayOf(im_body_one, im_body_two, im_body_three, im_body_four, im_body_five)
                bodyValueView?.text = level.toString()
            }

            else -> {}
        }
        // The reset comes first so that a lower level than before clears the icons that were
        // filled previously.
        for (i in image.indices) {
            if (image[i] != null) image[i]!!.setImageResource(R.drawable.icon_coffeebean)
        }
        // With level 0 nothing is filled. Otherwise 0..<level covers indices 0 through level - 1.
        if (level != 0) {
            for (i in 0..<level) {
                if (image[i] != null) image[i]!!.setImageResource(R.drawable.icon_coffeebeanfull)
            }
        }
    }

    /**
     * Keeps the attached context for the share and FileProvider code, which run outside the normal
     * view lifecycle.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment never receives onCreateOptionsMenu or onOptionsItemSelected.
        setHasOptionsMenu(true)

        val args = arguments
        if (args != null) {
            args.getInt("RESULT")
        }
    }

    /**
     * Builds the result menu; the last matching rule wins. isAdvanceProfile hides reroast and
     * edit, shows export and hides the tabs. Otherwise, a loaded user in group ROLE_LV0 has all
     * five items and the tabs hidden. isManualProfile is applied afterwards and overrides both
     * branches for reroast, edit and the tabs. The report item is hidden at the end in every case.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_frag_history_detail, menu)

        UserSession.getInstance().region.name

        // refer to the item from menuItem
        val menuItem = menu.findItem(R.id.menu_reroast)
        val sharedItem = menu.findItem(R.id.menu_share_result)
        val exportDetailsItem = menu.findItem(R.id.menu_single_result_export)
        val editDetailsItem = menu.findItem(R.id.menu_edit_profile)
        val reportDetailsItem = menu.findItem(R.id.menu_profile_report)

        // make the item hidden
        if (isAdvanceProfile) {
            println("Dev: isAdvanceProfile")
            menuItem.setVisible(false)
            exportDetailsItem.setVisible(true)
            editDetailsItem.setVisible(false)
            historyTabLayout.visibility = View.GONE
        } else if (detailViewModel!!.user.value != null) {
            if (detailViewModel!!.user.value!!.group === Groups.ROLE_LV0) {
                println("Dev: ROLE_LV0")
                menuItem.setVisible(false)
                sharedItem.setVisible(false)
                exportDetailsItem.setVisible(false)
                editDetailsItem.setVisible(false)
                reportDetailsItem.setVisible(false)
                historyTabLayout.visibility = View.GONE
            } else {
                println("Dev: Notihing")
            }
        } else {
            println("Dev: Notihing")
        }

        // make the item hidden
        if (isManualProfile) {
            println("Dev: isManualProfile")
            menuItem.setVisible(false)
            // The menu items of a rebuilt menu are new objects, so the observer bound to the old
            // export and share items is removed before one bound to the current items is attached.
            menuProfileObserver?.let { detailViewModel!!.profile.removeObserver(it) }
            menuProfileObserver = SwitchCallbackObserver(21, MenuHandler(exportDetailsItem, sharedItem))
            detailViewModel!!.profile.observe(
                viewLifecycleOwner,
                menuProfileObserver!!
            )
            editDetailsItem.setVisible(true)
            historyTabLayout.visibility = View.VISIBLE
        }

        Common.nameList
        // Runs after every branch, so the report item stays hidden whatever the role or profile
        // kind.
        reportDetailsItem.setVisible(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with data binding. The lifecycle owner set on the next line lets bound LiveData
        // expressions update the layout.
        binding = DataBindingUtil.inflate<ContentBinding2>(
            inflater, R.layout.frag_history_detail, container, false
        )
        binding?.setLifecycleOwner(this)

        val application = activity?.application
        // factory is null when the fragment has no activity. The cast below then fails, so this
        // requires an attached activity.
        val factory = if (application != null) {
            RoastViewModel2.RoastViewModelFactory(application)
        } else {
            null
        }
        // Scoped to this fragment, so the same model instance is returned for as long as the
        // fragment lives, including across view rebuilds.
        detailViewModel = ViewModelProviders.of(this, factory as ViewModelProvider.Factory)
            .get(RoastViewModel2::class.java)
        binding?.refreshBindings()

        // arguments?.getInt gives null only when there is no arguments bundle. A bundle without
        // the "RESULT" key gives 0. A null index skips the record load in onResume and the chart
        // click.
        detailViewModel!!.currentIndex = arguments?.getInt("RESULT")

        MessageDialogBinding.inflate(inflater, container)
        return binding?.getRoot()
    }

    /**
     * Binds each view to one LiveData field through an observer tied to viewLifecycleOwner. Those
     * observers are dropped when the view is destroyed and attached again with the next view.
     * Every observer wraps a callback that receives this fragment and writes into the views found
     * here, so each view lookup comes before the observe that fills it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewCreated = true
        yellowPointView = view.findViewById(R.id.tv_yellow_point)
        yellowPointView?.setVisibility(View.GONE)

        profileNameView = view.findViewById(R.id.tv_profile_name)
        rawWeightView = view.findViewById(R.id.tv_result_raw_bean_weight)

        detailViewModel!!.fileName.observe(
            viewLifecycleOwner,
            FragmentEventObserver(15, InitViewsHandler1(this))
        )
        val temp_unit = view.findViewById<TextView>(R.id.tv_temp)
        // The unit label is chosen once, from Common.isCelsius at view creation. A later unit
        // change shows only after the view is recreated.
        temp_unit.setText(if (Common.isCelsius) R.string.unit_celsius_per_minute else R.string.unit_fahrenheit_per_minute)
        // Joins the two crack names with a slash, giving for example "first/second" for those two
        // strings.
        val cracks_names: String =
            java.lang.String.format("%s/%s", getString(R.string.crack1), getString(R.string.crack2))
        val cracks = view.findViewById<TextView>(R.id.tv_cracks_legend)
        cracks.setText(cracks_names)
        val modelVoltageTitleView = view.findViewById<TextView>(R.id.tv_model_voltage_key)
        // The key text ends with a colon followed by the full-width space U+3000.
        modelVoltageTitleView.text = java.lang.String.format(
            "%s:\u3000",
            getString(R.string.device_and_voltage)
        )
        modelVoltageView = view.findViewById<TextView?>(R.id.tv_model_and_voltage_value)
        detailViewModel!!.labelD.observe(
            viewLifecycleOwner,
            MultiFragmentRoleObserver(22) { SetModelVoltageCallback(this).invoke(it as String?) }
        )

        beanRegionView = view.findViewById<TextView?>(R.id.tv_bean_region)
        beanProcessView = view.findViewById<TextView?>(R.id.tv_bean_process)
        detailViewModel!!.bean.observe(
            viewLifecycleOwner,
            RouterObserver(27) { (it as CoffeeRawBean?)?.let { bean -> SetBeanInfoCallback(this).invoke(bean) } }
        )
        rawBeansWeightView = view.findViewById<TextView?>(R.id.tv_raw_beans_weight)
        rawBeansWeightView?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_icon_time,
            0,
            0,
            0
        )
        detailViewModel!!.deviceName.observe(
            viewLifecycleOwner,
            FragmentIndexObserver<String?>(25) { SetRawBeansWeightCallback(this).invoke(it) }
        )
        endTimeView = view.findViewById<TextView?>(R.id.tv_endtime_value)
        detailViewModel!!.recordedRoast.observe(
            viewLifecycleOwner,
            FragmentEventObserver<RecordR1RoastData?>(16) { SetTotalTimeCallback(this).invoke(it) }
        )

        crack1View = view.findViewById<TextView?>(R.id.tv_crack1_value)
        crack2View = view.findViewById<TextView?>(R.id.tv_crack2_value)
        detailViewModel!!.firstCrack.observe(
            viewLifecycleOwner,
            SwitchCallbackObserver(20) { SetCrack1Callback(this).invoke(it as Heat?) }
        )
        detailViewModel!!.drop.observe(
            viewLifecycleOwner,
            IndexedCallbackObserver(24) { SetCrack2Callback(this).invoke(it as Heat?) }
        )
        turnPointView = view.findViewById<TextView?>(R.id.tv_turn_point_value)
        detailViewModel!!.preheat.observe(
            viewLifecycleOwner,
            MultiFragmentObserver(20) { SetTurnPointCallback(this).invoke(it as Heat?) }
        )
        detailViewModel!!.charge.observe(
            viewLifecycleOwner,
            MultiFragmentRoleObserver(23) { SetYellowPointCallback(this).invoke(it as Heat?) }
        )

        roomTempHumidityView = view.findViewById<TextView?>(R.id.tv_roomtemp_and_humidity_value)
        lossWeightView = view.findViewById<TextView?>(R.id.tv_loss_weight_value)
        beanDegreeView = view.findViewById<TextView?>(R.id.tv_bean_degree)
        detailViewModel!!.curveData.observe(
            viewLifecycleOwner,
            RouterObserver(28, InitViewsHandler10(this))
        )
        noteEdit = view.findViewById<EditText?>(R.id.tvNote)
        detailViewModel!!.label.observe(
            viewLifecycleOwner,
            SwitchCallbackObserver(19, InitViewsHandler11(this))
        )
        beanImageView = view.findViewById<ImageView?>(R.id.imgBean)
        // Rotates the bean photo a quarter turn counter-clockwise.
        beanImageView?.setRotation(-90f);

        // The placeholder is posted to both image fields before the observer is attached, so the
        // first value delivered shows it. Because this runs on every view creation, a rebuilt view
        // resets both images to the placeholder until new bitmaps are posted.
        val emptyImage = BitmapFactory.decodeResource(resources, R.drawable.ic_result)

        val viewModel = detailViewModel!!
        viewModel.previewImage.value = emptyImage
        viewModel.thumbnail.value = emptyImage
        detailViewModel!!.previewImage.observe(
            viewLifecycleOwner,
            IndexedCallbackObserver(23, InitViewsHandler12(this))
        )

        profileChart = view.findViewById<HistoryResultLineChart?>(R.id.mpchartProfile)
        fullScreenView = view.findViewById<ImageView?>(R.id.imageFullScreen)

        detailViewModel!!.snapshot.observe(
            viewLifecycleOwner,
            MultiFragmentObserver(19) { SetImageCallback(this).invoke(it as Bitmap?) }
        )

        takePhotoView = view.findViewById<ImageView?>(R.id.imgTakePhoto)
        profileLayout = view.findViewById<ConstraintLayout?>(R.id.ly_profile)
        historyTabLayout = view.findViewById<View>(R.id.hisotryTabLayout) as TabLayout

        // The profile layout starts hidden; the tab listener attached next receives tab
        // selections.
        profileLayout?.visibility = View.GONE

        historyTabLayout.addOnTabSelectedListener(HistoryTabListener(this))
    }

    /**
     * Pairs with onResume. Each resume replaces record with a new LiveData, so the observers on
     * the current one are removed here under the same currentIndex condition.
     */
    override fun onPause() {
        super.onPause()
        if (detailViewModel!!.currentIndex != null) {
            detailViewModel!!.record.removeObservers(viewLifecycleOwner)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Locks portrait orientation and clears system UI flags on every resume. Click listeners are
     * set here, after onViewCreated has found the views.
     */
    override fun onResume() {
        super.onResume()

        requireActivity()!!.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        requireActivity()!!.getWindow().getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE)
        currentFragment = this

        beanImageView?.setOnClickListener(this)
        takePhotoView?.setOnClickListener(this)
        fullScreenView?.setOnClickListener(this)

        // record is replaced with a fresh load on every resume. The observer is attached to the
        // new LiveData, so the value shown always comes from the latest load.
        if (detailViewModel!!.currentIndex != null) {
            detailViewModel!!.record =
                detailViewModel!!.repository.loadResult(detailViewModel!!.currentIndex!!)
            detailViewModel!!.record.observe(
                viewLifecycleOwner,
                FragmentIndexObserver(26, InitListenersHandler(this))
            )
        }

        profileChart?.setOnClickListener(this)
        // These observers are attached on every resume. Since they are the same instances on the
        // same owner, the repeat calls add nothing.
        detailViewModel!!.user.observe(viewLifecycleOwner, profileObserver)
        detailViewModel!!.heatList.observe(viewLifecycleOwner, loadingObserver)
        detailViewModel!!.heats.observe(viewLifecycleOwner, errorObserver)
        detailViewModel!!.canEdit.observe(viewLifecycleOwner, chartObserver)
        detailViewModel!!.flagB.observe(viewLifecycleOwner, shareObserver)
        detailViewModel!!.flagC.observe(viewLifecycleOwner, photoObserver)
        detailViewModel!!.finishResult.observe(viewLifecycleOwner, imageObserver)
        detailViewModel!!.flagE.observe(viewLifecycleOwner, deleteObserver)
    }


    /**
     * Sends a share request for the given email and cloud id. Each of the three outcomes shows a
     * MessageDialog with an OK button under the tag "TAG". Every handler returns early once the
     * fragment is no longer added, so getString and the dialog are not used on a detached
     * fragment.
     */
    override fun onProfileConfirmed(useremail: String, resultCloudid: String?) {
        val request = ShareRequest(useremail, resultCloudid)
        ApiManager.getInstance().apiService
            .shareResult(request).enqueue(ShareResultCallback(object : ApiManager.ShareListener {
                override fun onApiError(code: Int) {
                    if (!isAdded) return
                    val title = getString(R.string.share_fail)
                    // A response arriving after the fragment is detached shows nothing.
                    val msg = ErrorMessage.apiErrorMessage(code, context!!)
                    val yes = getString(R.string.ok)
                    showConfirmDialog(MessageDialog(title, msg, yes), "TAG")
                }

                override fun onHttpError(code: Int) {
                    if (!isAdded) return
                    val title = getString(R.string.share_fail)
                    val msg = ErrorMessage.httpErrorMessage(code, context!!)
                    val yes = getString(R.string.ok)
                    showConfirmDialog(MessageDialog(title, msg, yes), "TAG")
                }

                override fun onSuccess() {
                    if (!isAdded) return
                    val title = getString(R.string.complete)
                    val msg = getString(R.string.share_result_sucess)
                    val yes = getString(R.string.ok)
                    showConfirmDialog(MessageDialog(title, msg, yes), "TAG")
                }
            }))
    }

    /**
     * Renders the whole scroll content into a PNG and opens a share chooser for it. The bitmap
     * takes the scroll view's width and its first child's height, so content scrolled out of sight
     * is included. For example, 1080 by 3000 pixels in ARGB_8888 uses 1080 × 3000 × 4 = 12,960,000
     * bytes. The background is drawn first, or the canvas is filled white, so areas the view
     * leaves transparent come out opaque.
     */
    override fun onSocialShare() {
        val mLayout = view?.findViewById<ConstraintLayout?>(R.id.CLpicture)
        val obj = view?.findViewById<ScrollView?>(R.id.scrollview)
        val child = obj?.getChildAt(0)

        val bm = if (obj != null && child != null) {
            val h = child.height
            val w = obj.width
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            if (obj.getBackground() != null) {
                obj.background.draw(canvas)
            } else {
                canvas.drawColor(Color.WHITE)
            }
            obj.draw(canvas)
            bitmap
        } else {
            null
        }

        var imageFile: File? = null
        try {
            // Always written to share.png in Common.imagePath. createNewFile leaves an existing
            // file in place, and FileOutputStream truncates it, so each share overwrites the
            // previous image.
            val filePath = java.lang.String.format("%s/share.png", Common.imagePath)
            val file = File(filePath)
            file.createNewFile()
            val fos = FileOutputStream(file)
            // bm is null when the scroll view or its child is not found. The !! then throws
            // NullPointerException, which this IOException catch does not handle.
            bm!!.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            imageFile = file
        } catch (e: IOException) {
            e.printStackTrace()
            e.localizedMessage
        }
        // busy is cleared on this failure path and after the chooser starts, so it is reset on
        // both ways out.
        if (imageFile == null) {
            detailViewModel!!.busy.value = false
            return
        }

        // The authority must match a FileProvider declared for this package. For example, package
        // "a.b" gives "a.b.provider".
        val uri = FileProvider.getUriForFile(
            context!!, String.format(
                "%s.provider",
                context!!.packageName
            ), imageFile!!
        )
        Common.nameList

        ShareCompat.IntentBuilder.from(requireActivity()!!)
            .setChooserTitle("Share your result")
            .setType("text/plain")
            .setType("image/png")
            .setType("image/*")
            .setText("https://www.coffeeapp.example/")
            .addStream(uri)
            .startChooser()

        // startChooser returns as soon as the chooser is launched, so busy is cleared before the
        // user has picked a target.
        detailViewModel!!.busy.value = false
    }

    /**
     * Handles only request code 1888 with RESULT_OK. Three paths are derived from thumbnailFile's
     * name; for a name "p.jpg" they are "p.jpg.tmp", "p.jpg" and "thumb-p.jpg" under
     * Common.imagePath. The .tmp file is saved to the final path and a thumb- file is created from
     * it. The decoded final image is posted to thumbnail and the thumb- image to previewImage,
     * which falls back to emptyBitmap when that file is missing. An IOException is printed and
     * leaves both fields unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
            // Nothing is stored until a history record has loaded. After that, thumbnailFile must
            // hold a value, because it is read with !!.
            if (detailViewModel!!.curveData.value == null) return

            val thumbnailFile = detailViewModel!!.thumbnailFile.value!!.name
            val filePath = String.format("%s/%s.tmp", Common.imagePath, thumbnailFile)
            val outputPath = String.format("%s/%s", Common.imagePath, thumbnailFile)
            val thumbnailPath = String.format("%s/thumb-%s", Common.imagePath, thumbnailFile)
            try {
                BitmapFileUtils.saveImage(filePath, outputPath)
                BitmapFileUtils.createThumbnail(outputPath, thumbnailPath)

                if (File(outputPath).exists()) {
                    val bitmap = BitmapFactory.decodeFile(outputPath)
                    detailViewModel!!.thumbnail.value = bitmap
                }

                if (File(thumbnailPath).exists()) {
                    val bitmap = BitmapFactory.decodeFile(thumbnailPath)
                    detailViewModel!!.previewImage.value = bitmap
                } else {
                    detailViewModel!!.previewImage.value = detailViewModel!!.emptyBitmap
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Every branch falls through to the superclass call at the end, so the return value is the
     * superclass's for every item.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_edit -> {
                // Editing needs both the loaded record and the device model. Either one missing
                // returns without opening the dialog.
                if (detailViewModel!!.curveData.value == null) return super.onOptionsItemSelected(item)
                if (detailViewModel!!.device.value == null) return super.onOptionsItemSelected(item)
                val deviceModel = detailViewModel!!.device.value as DeviceModel
                val record = detailViewModel!!.curveData.value as BeanHistoryRecord
                showMessageDialog(EditHistoryDialog(deviceModel, record), "n0")
            }

            // Builds a read-only AppRoastProfile from the current profile for a new roast. plan!!
            // requires profile to hold a value. Every planned heat's temperature is set to 61.0,
            // and a User-role plan is relabeled UserResult before it is sent to RoastActivity with
            // request code 671.
            R.id.menu_reroast -> {
                val resources = getResources()
                val observer = detailViewModel!!.profile
                val plan = observer.value?.let {
                    AppRoastProfile(resources, it as Profile, (observer.value as Profile).data)
                }
                plan?.isReadOnly = true

                for (heatInfo in plan!!.plannedHeats) {
                    heatInfo.temperature = 61.0
                }

                if (plan.role == ProfileRole.User) {
                    plan.profileRole = ProfileRole.UserResult
                }

                val intent = Intent(requireActivity()!!, RoastActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                val bundle = Bundle()
                bundle.putSerializable(Common.KEY_PROFILE, plan)
                intent.putExtra(Common.KEY_BUNDLE, bundle)

                startActivityForResult(intent, 671)
            }

            // With a session token a record that has a cloudId is deleted in the cloud. Otherwise
            // it is marked inactive and written on the diskIO executor instead.
            R.id.menu_delete_result -> {
                val callback = object : DeleteConfirmDialog.DeleteConfirmListener {
                    override fun onDeleteConfirmed() {
                        val viewModel = detailViewModel
                        if (viewModel != null) {
                            val entity = viewModel.record.value
                            // An empty token string stands for "not signed in". When entity is
                            // null, neither branch runs, but the activity below still finishes.
                            if (entity != null && viewModel.record.value != null && !UserSession.getInstance().token
                                    .equals("")
                            ) {
                                val cloudId = entity.cloudId
                                val flagCallback = RecordFlagCallback(viewModel, entity)
                                if (cloudId != null) {
                                    ApiManager.getInstance().apiService.deleteResult(cloudId)
                                        .enqueue(DeleteResultCallback(flagCallback))
                                } else {
                                    entity.visible = false
                                    viewModel.executors.diskIO.execute(
                                        androidx.camera.core.processing.EventRunnable(
                                            6,
                                            viewModel,
                                            entity
                                        )
                                    )
                                }
                            } else if (entity != null && UserSession.getInstance().token.equals("")) {
                                entity.visible = false
                                viewModel.executors.diskIO.execute(
                                    androidx.camera.core.processing.EventRunnable(
                                        6,
                                        viewModel,
                                        entity
                                    )
                                )
                            }
                        }
                        // The host activity finishes right after confirmation, before any enqueued
                        // cloud delete or disk write has completed.
                        val activity = activity
                        activity?.finish()
                    }
                }
                showConfirmDialog(DeleteConfirmDialog(callback), "f_history")
            }

            R.id.menu_share_result -> {
                // sharedResultCloudId lives in the companion object, so every instance of this
                // fragment shares the one value. Nothing is shown while it is null.
                if (sharedResultCloudId != null) {
                    showMessageDialog(
                        ShareProfileDialog2(sharedResultCloudId!!, false, currentFragment!!),
                        "o2"
                    )
                }
            }
            //EXPORTING SINGLE RESULT
            R.id.menu_single_result_export -> {
                // Only users with advanced access (isAdvancedUser, from the user's group) export;
                // others get the login notice.
                if (detailViewModel!!.isAdvancedUser.value != true) {
                    val noticeLoginDialog = NoticeLoginDialog()
                    noticeLoginDialog.show(getChildFragmentManager(), "f_history")
                } else {
                    // Reached only for advanced users, and user.value is read with !!. The
                    // analytics event is logged only when both group and region are present.
                    val role = detailViewModel!!.user.value!!.group
                    val country = detailViewModel!!.user.value!!.region
                    if (role != null && country != null) {
                        val eventName = ResultStatistics.export_history_single.toString()

                        val bundle = Bundle()
                        bundle.putString("user_role", role.name)
                        bundle.putString("user_region", country)
                        bundle.putString("sbs_event_type", eventName)
                        MarsApplication.instance.measurement.logEvent("app", eventName, bundle)
                    }

                    // The export runs only when currentProfileName is set. It sends a one-name
                    // list together with the device time zone id (for example "UTC") and the unit
                    // matching Common.isCelsius. The result goes to RecordFinishCallback on the
                    // view model.
                    if (detailViewModel!!.currentProfileName != null) {
                        val names = ArrayList<String>()
                        names.add(detailViewModel!!.currentProfileName!!)
                        val unit =
                            if (Common.isCelsius) TemperatureUnit.C else TemperatureUnit.F
                        val timezone = TimeZone.getDefault().id
                        val request = ExportRequest(names, timezone, unit)
                        Gson().toJson(request)
                        val callback = RecordFinishCallback(detailViewModel!!)
                        ApiManager.getInstance().apiService.exportResults(request)
                            .enqueue(ExportCallback(callback))
                    }
                }
            }

            R.id.menu_edit_profile -> {
                val activity = requireActivity()!!
                val intent = Intent(activity, EditProfileActivity::class.java)
                // Shared with the observers below, which may replace the values
                val data = Ref.ObjectRef<RecordR1RoastData>()
                data.element = RecordR1RoastData()
                val deviceModel = Ref.ObjectRef<DeviceModel>()
                // device.value is read with !!, so this item requires a loaded device.
                deviceModel.element = detailViewModel!!.device.value!!
                if (detailViewModel != null) {
                    if (detailViewModel!!.profile != null) {
                        // When profile already holds a value and the view is started, LiveData
                        // delivers that value at once during observe. The handler can therefore
                        // change data and deviceModel before data.element is bundled below. A new
                        // observer is added each time this item is chosen.
                        detailViewModel!!.profile.observe(
                            viewLifecycleOwner,
                            RouterObserver(
                                26,
                                OptionsHandler1(
                                    data,
                                    deviceModel,
                                    this
                                )
                            )
                        )
                    }
                }

                // Use the last heat entry as the yellow point
                if (heatHistory.size > 0) {
                    val lastHeat = heatHistory.last()

                    // The last heat becomes the yellow point unless its timeline is exactly 0. For
                    // example, a timeline of 95 or null keeps the heat, and 0 stores null. The
                    // last entry must not be null.
                    if (lastHeat!!.timeline == null || lastHeat.timeline != 0) data.element.setYellowPoint(
                        heatHistory.last()
                    )
                    else data.element.setYellowPoint(null)
                }

                if ((detailViewModel != null) && detailViewModel!!.expectedResult != null) {
                    detailViewModel!!.expectedResult.observe(
                        viewLifecycleOwner,
                        FragmentIndexObserver(24, OptionsHandler2(data))
                    )
                }

                val info = Bundle()
                // The bundle is marshalled when startActivity sends the intent, so any change the
                // observers make to data after that does not reach EditProfileActivity.
                info.putParcelable(Common.KEY_ROAST_DATA, data.element)
                intent.putExtra(Common.KEY_BUNDLE, info)
                startActivity(intent)
            }

            R.id.menu_profile_report -> {
                val reportDialog = ReportDialog(this)
                // The dialog's email field is filled from reportContent, whatever that holds at
                // the moment the item is chosen.
                reportDialog.email = reportContent
                reportDialog.show(childFragmentManager, "a2")
            }

            android.R.id.home -> requireActivity()!!.finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * A chart click forwards currentIndex to the host through hostContext, which must implement
     * ResultClickListener or the cast throws. The bean image and the full-screen image toggle
     * between each other: the bean image is made INVISIBLE, keeping its layout space, while the
     * full-screen view is made GONE.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mpchartProfile -> if (detailViewModel!!.currentIndex != null) {
                (hostContext as ResultClickListener).onResultSelected(detailViewModel!!.currentIndex!!)
            }

            R.id.imgBean -> {
                // Posting thumbnail to snapshot lets the snapshot observer set in onViewCreated
                // show it in the full-screen view.
                detailViewModel!!.snapshot.value = detailViewModel!!.thumbnail.value
                fullScreenView!!.visibility = View.VISIBLE
                beanImageView!!.visibility = View.INVISIBLE
            }

            R.id.imageFullScreen -> {
                // With no drawable, the full-screen view is only hidden and the bean image is not
                // restored.
                if ((fullScreenView!!.drawable == null)) {
                    fullScreenView!!.visibility = View.GONE
                } else {
                    if (fullScreenView!!.visibility == View.VISIBLE) {
                        beanImageView!!.visibility = View.VISIBLE
                        fullScreenView!!.visibility = View.GONE
                    } else {
                        fullScreenView!!.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host, which receives the record index of the result whose chart was
     * tapped.
     */
    interface ResultClickListener {
        fun onResultSelected(resultIndex: Int)
    }

    companion object {
        var sharedResultCloudId: String? = null

        /**
         * Replaces the "XXXX" placeholder in the report failure text with msg and shows it under
         * the tag "r1". For example, msg "timeout" puts "timeout" where XXXX stood; a null msg
         * inserts the text "null" because of toString.
         */
        @JvmStatic
        fun showReportFailure(fragment: frag_history_detail, msg: String?) {
            val dialogContent = fragment.getString(R.string.report_callback_fail)
            val newContent = dialogContent.replace("XXXX", msg.toString())
            val title = fragment.getString(R.string.notification)
            val dialog = MessageDialog(title, newContent)
            fragment.showConfirmDialog(dialog, "r1")
        }
    }
}
