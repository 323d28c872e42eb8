/*
 * Lets the user edit a roast record passed in by intent (its control points, two crack settings
 * and preheat temperature) and then save it as a new named profile through ApiManager. onCreate
 * reads the record, clamps the crack settings by device model, draws the chart and fills two
 * adapters. The control-point list keeps a zero row at index 0 that stays first. Dialog results,
 * drag moves and the add and remove buttons all edit those rows, and each edit is followed by the
 * update*Visibility gates, which check the row count and the continuousTime sum. The save button
 * opens SaveProfileDialog, and its callback onProfileNameSaved builds the Profile and reports the
 * result through LiveData and a MessageDialog.
 */
package com.norlabex.mars.subactivity

import android.graphics.Canvas
import android.os.Bundle
import com.google.gson.Gson
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.Common
import com.norlabex.mars.adapters.CrackSettingControlAdapter
import com.norlabex.mars.adapters.ProfileControlAdapter
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.cofeebean.CoffeeRawBean
import com.norlabex.mars.beans.cofeebean.Country
import com.norlabex.mars.beans.cofeebean.Region
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.roast.RecordR1RoastData
import com.norlabex.mars.fragments.dialog.DetailType
import com.norlabex.mars.fragments.dialog.EditPointDialog
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.fragments.dialog.SaveProfileDialog
import com.sandbox.smart.cn.R
import api.ErrorMessages
import api.ShareResponse
import app.api.handlers.ApiManager
import app.databinding.HistoryFragmentBinding
import java.util.Collections
import java.util.Date

class EditProfileActivity : BaseSubActivity(), SaveProfileDialog.SaveProfileListener {
    /**
     * Replaced in onCreate by the parcelable from the launching intent. Its profile is then
     * changed in place by the crack clamps, the crack dialog results and the preheat setter.
     */
    var roastData = RecordR1RoastData()
    lateinit var crackListAdapter: CrackSettingControlAdapter
    lateinit var profileListAdapter: ProfileControlAdapter
    /**
     * Receives a failure event from the two API error callbacks in onProfileNameSaved.
     */
    val saveResultLiveData = MutableLiveData<Event<ShareResponse>>()

    lateinit var binding: HistoryFragmentBinding

    lateinit var preheatView: View

    /**
     * Lets getMovementFlags allow vertical dragging while it is true. clearView sets it back to
     * false when a drag ends.
     */
    var dragging: Boolean = false

    /**
     * Stores temp only when profile, preHeat and the current temperature are all non-null. If any
     * of them is null, nothing is written. The toInt call only acts as that null check.
     */
    fun setPreHeatTemperature(temp: Int) {
        roastData.profile?.preHeat?.temperature?.toInt()?.let {
            roastData.profile?.preHeat?.temperature = temp
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes onCreate throw if the bundle or the roast-data parcelable is missing from
        // the intent.
        roastData = intent.getBundleExtra(Common.EXTRA_BUNDLE)
            ?.getParcelable<RecordR1RoastData>(Common.EXTRA_ROAST_DATA)!!
        setContentView(R.layout.activity_edit_profile)
        binding = HistoryFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val editprofileTabLayout: View = binding.root.findViewById(R.id.editprofileTabLayout)
        (editprofileTabLayout as TabLayout).addOnTabSelectedListener(EditProfileTabListener(this))

        binding.toggleBar.toolbarTitle.text = this.getString(R.string.history_edit_profile)


        setSupportActionBar(binding.toggleBar.toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recycler.itemAnimator = DefaultItemAnimator()
        binding.recycler.setHasFixedSize(true)

        preheatView = binding.root.findViewById(R.id.ly_preheat_sitting)
        // heatList must be non-null or this throws. Its size sets the chart's horizontal range in
        // initView.
        val sizex = roastData.heatList!!.size
        binding.chart.initView(true, sizex)

        // The turning point and yellow point become lists of zero or one element for setDataList.
        // titleView is shown only when a yellow point exists.
        val listTuringpoint: List<Heat> = roastData.turningPoint?.let { tupoint ->
            listOf(tupoint)
        } ?: emptyList()
        val yellowPoint = roastData.yellowPoint
        val listYellowpoint: List<Heat> = if (yellowPoint != null) listOf(yellowPoint) else emptyList()
        if (listYellowpoint.size == 0) {
            binding.titleView.visibility = View.GONE
        } else {
            binding.titleView.visibility = View.VISIBLE
        }
        val tvCrack = binding.root.findViewById<TextView>(R.id.tv_cracks_legend)

        // Clamps both crack configs by device model, then rebuilds crackList from them. For R1,
        // crackConfig heatPower is capped at 85 and fanSpeed raised to at least 15. crackConfig2
        // heatPower is capped at 75 and its fanSpeed raised to at least the capped heatPower plus
        // 25, so heatPower 90 and fanSpeed 60 become 75 and 100. R2 uses 75, 50, 65 and plus 35
        // instead. Other models skip the clamps. For R1 and R2, the !! reads throw if a config or
        // its heatPower or fanSpeed is null.
        roastData.crackList = roastData?.let { data ->
            RecordR1RoastData()
            val crackList = ArrayList<Heat>()
            if (data.model == DeviceModel.R1) {
                if (data.profile?.crackConfig?.heatPower!! >= 85) {
                    data.profile?.crackConfig?.heatPower = 85
                }
                if (data.profile?.crackConfig?.fanSpeed!! <= 15) {
                    data.profile?.crackConfig?.fanSpeed = 15
                }
            } else if (data.model == DeviceModel.R2) {
                if (data.profile?.crackConfig?.heatPower!! >= 75) {
                    data.profile?.crackConfig?.heatPower = 75
                }
                if (data.profile?.crackConfig?.fanSpeed!! <= 50) {
                    data.profile?.crackConfig?.fanSpeed = 50
                }
            }
            // Both continuousTime values are set to 10 for every model, after the clamps.
            data.profile?.crackConfig?.continuousTime = 10
            if (data.model == DeviceModel.R1) {
                if (data.profile?.crackConfig2?.heatPower!! >= 75) {
                    data.profile?.crackConfig2?.heatPower = 75
                }
                if (data.profile?.crackConfig2?.fanSpeed!! <= data.profile?.crackConfig2?.heatPower!! + 25) {
                    data.profile?.crackConfig2?.fanSpeed = data.profile?.crackConfig2?.heatPower!! + 25
                }
            } else if (data.model == DeviceModel.R2) {
                if (data.profile?.crackConfig2?.heatPower!! >= 65) {
                    data.profile?.crackConfig2?.heatPower = 65
                }
                if (data.profile?.crackConfig2?.fanSpeed!! <= data.profile?.crackConfig2?.heatPower!! + 35) {
                    data.profile?.crackConfig2?.fanSpeed = data.profile?.crackConfig2?.heatPower!! + 35
                }
            }
            data.profile?.crackConfig2?.continuousTime = 10

            // crackList holds whichever of the two configs are non-null, in order, so it can have
            // zero, one or two entries.
            data.profile?.crackConfig?.let {
                crackList.add(it)
            }
            data.profile?.crackConfig2?.let {
                crackList.add(it)
            }
            crackList
        }
        val crackTemp = String.format("%s/%s", getString(R.string.crack1), getString(R.string.crack2))
        tvCrack.text = crackTemp
        // The chart is drawn here once, from the loaded heat list, the clamped crack list and the
        // two marker lists.
        binding.chart.setDataList(roastData.heatList, roastData.crackList, listTuringpoint, listYellowpoint, true)
        binding.chart.notifyDataSetChanged()
        binding.chart.invalidate()
        // The listener runs only after onCreate returns, and by then profileListAdapter has been
        // set further down. It appends a zero row at the end, and recalculateTimelines then
        // recomputes the rows from their order.
        binding.fab.setOnClickListener {
            with(profileListAdapter) {
                items.add(ProfileControlAdapter.SelectedHeat(0, 0, 0, 0, 0))
                recalculateTimelines()
                notifyDataSetChanged()
            }
            // Any change to the row count re-evaluates all three buttons, because the fab, remove
            // and save gates each depend on the rows.
            updateAddButtonVisibility()
            updateRemoveButtonVisibility()
            updateSaveButtonVisibility()
        }

        profileListAdapter = ProfileControlAdapter(
            context = this,
            itemClickListener = object : ProfileControlAdapter.ItemClickListener {
                override fun onHeatItemClick(
                    position: Int,
                    heatPower: ProfileControlAdapter.SelectedHeat
                ) {
                    // Null fields in the dialog result become 0. The edited row replaces the one
                    // at position, and every row is then notified because recalculating can change
                    // the timelines of the rows after it.
                    EditPointDialog(object : EditPointDialog.PointResultListener {
                        override fun onResult(result: Heat) {
                            val selectedHeat = ProfileControlAdapter.SelectedHeat(
                                result.timeline ?: 0,
                                result.continuousTime ?: 0,
                                result.heatPower ?: 0,
                                result.fanSpeed ?: 0,
                                result.drumSpeed ?: 0
                            )
                            with(profileListAdapter) {
                                this.items[position] = selectedHeat
                                this.recalculateTimelines()
                                if (this.items.isNotEmpty()) for (i in this.items.indices) {
                                    this.notifyItemChanged(i)
                                }
                            }
                            updateAddButtonVisibility()
                        }
                    }).apply {
                        // Any model other than R1 or R2 is passed to the dialog as R1.
                        val deviceModel =
                            if (roastData.model == DeviceModel.R1) {
                                DeviceModel.R1
                            } else if (roastData.model == DeviceModel.R2) {
                                DeviceModel.R2
                            } else {
                                DeviceModel.R1
                            }
                        // The !! throws if any row has a null continuousTime. timens is the edited
                        // row's time plus whatever remains under 1200. For example, rows of 0, 300
                        // and 500 give pretime 800, so editing the 300 row passes 300 + 400 = 700.
                        var pretime = 0
                        profileListAdapter.items.forEach { heat ->
                            pretime += heat?.continuousTime!!
                        }
                        val timens =
                            profileListAdapter.items[position].continuousTime!! + (1200 - pretime)

                        // With a null profile the dialog is still shown, but setEditPoint is never
                        // called.
                        roastData.profile?.let {
                            setEditPoint(
                                position,
                                it,
                                profileListAdapter.items,
                                deviceModel,
                                DetailType.Ctrlpoint,
                                timens
                            )
                        }
                    }.also {
                        it.show(
                            this@EditProfileActivity.supportFragmentManager, "EditProfileControlDialog"
                        )
                    }
                }
            }
        )
        crackListAdapter = CrackSettingControlAdapter(
            context = this,
            clickListener = object : CrackSettingControlAdapter.CrackClickListener {
                override fun onCrackClick(
                    position: Int,
                    crackSetting: CrackSettingControlAdapter.SelectedCrack
                ) {
                    // Row 0 of the crack list is the preheat placeholder, and rows 1 and 2 hold
                    // crackConfig and crackConfig2 as they were added in onCreate.
                    EditPointDialog(object : EditPointDialog.PointResultListener {
                        override fun onResult(editResult: Heat) {
                            val selectedCrack = CrackSettingControlAdapter.SelectedCrack(
                                editResult.timeline ?: 0,
                                editResult.continuousTime ?: 0,
                                editResult.heatPower ?: 0,
                                editResult.fanSpeed ?: 0,
                                editResult.drumSpeed ?: 0
                            )
                            // Checks only profileListAdapter rows, so calling it before the crack
                            // row is stored does not change its result.
                            updateSaveButtonVisibility()
                            with(crackListAdapter) {
                                this.cracks[position] = selectedCrack
                                this.notifyItemChanged(position)
                            }
                            // Only rows 1 and 2 are written back to the profile. An edit to row 0
                            // stays in the adapter.
                            when (position) {
                                1 -> roastData.profile?.crackConfig = selectedCrack
                                2 -> roastData.profile?.crackConfig2 = selectedCrack
                            }
                        }
                    }).apply {
                        val deviceModel =
                            if (roastData.model == DeviceModel.R1) {
                                DeviceModel.R1
                            } else if (roastData.model == DeviceModel.R2) {
                                DeviceModel.R2
                            } else {
                                DeviceModel.R1
                            }
                        // The row position picks the dialog type. Any position past 2 falls back
                        // to Preheat. The limit passed is a fixed 1200 rather than the headroom
                        // used for control points.
                        val type = when (position) {
                            0 -> DetailType.Preheat
                            1 -> DetailType.Crack1
                            2 -> DetailType.Crack2
                            else -> DetailType.Preheat
                        }
                        val max = 1200
                        roastData.profile?.let {
                            setEditPoint(
                                position,
                                it,
                                crackListAdapter.cracks,
                                deviceModel,
                                type,
                                max
                            )
                        }
                    }.also {
                        it.show(
                            this@EditProfileActivity.supportFragmentManager, "EditProfileControlDialog"
                        )
                    }
                }
            }
        )
        binding.recycler.adapter = profileListAdapter

        // Runs before the rows are filled below, so at this point it only sees the adapter's
        // starting list. onResume runs all three gates again once the rows are in place.
        updateAddButtonVisibility()
        val plannedHeats = roastData.profile?.plannedHeats
        with(profileListAdapter) {
            // Rebuilds the list from scratch: the zero row first, then each planned heat with null
            // fields as 0. onProfileNameSaved removes that first row again before saving.
            items.clear()
            // the first row is the fixed starting point
            items.add(0, ProfileControlAdapter.SelectedHeat(0, 0, 0, 0, 0))
            plannedHeats?.forEach { heat ->
                ProfileControlAdapter.SelectedHeat(
                    heat.timeline ?: 0,
                    heat.continuousTime ?: 0,
                    heat.heatPower ?: 0,
                    heat.fanSpeed ?: 0,
                    heat.drumSpeed ?: 0
                ).also {
                    items.add(it)
                }
            }
        }

        // The crack rows are a zero preheat row followed by whichever crack configs are non-null.
        // These indices match the position mapping in onCrackClick only when crackConfig is
        // non-null.
        val crackHeats = ArrayList<Heat>()
        val pre = Heat()
        // Both the panel body and the preheat button use preheatClickListener, so tapping either
        // one toggles the seek bar.
        binding.heatPowerPanel.powerSeekBar.setOnSeekBarChangeListener(SeekBarListener(this))
        binding.heatPowerPanel.root.setOnClickListener(preheatClickListener)
        binding.heatPowerPanel.preheatButton.setOnClickListener(preheatClickListener)
        // The stored temperature is in Celsius and is converted for display only when
        // Common.isCelsius is false. A null temperature is formatted by %d as the text null.
        if (Common.isCelsius) {
            binding.heatPowerPanel.valueInput.setText(
                String.format("%1\$d", roastData.profile?.preHeat?.temperature))
            binding.heatPowerPanel.unitText.text = resources.getString(R.string.celsius_unit)
        } else {
            binding.heatPowerPanel.valueInput.setText(String.format(
                "%1\$d",
                roastData.profile?.preHeat?.temperature?.let { Common.celsiusToFahrenheit(it).toInt() }
            ))
            binding.heatPowerPanel.unitText.text = resources.getString(R.string.fahrenheit_unit)
        }
        pre.heatPower = 0
        pre.fanSpeed = 0
        pre.drumSpeed = 0
        pre.timeline = 0
        pre.continuousTime = 0
        crackHeats.add(pre)
        roastData.profile?.crackConfig?.let { crackHeats.add(it) }
        roastData.profile?.crackConfig2?.let { crackHeats.add(it) }
        with(crackListAdapter) {
            this.cracks.clear()
            crackHeats.forEach { heat ->
                CrackSettingControlAdapter.SelectedCrack(
                    heat.timeline ?: 0,
                    heat.continuousTime ?: 0,
                    heat.heatPower ?: 0,
                    heat.fanSpeed ?: 0,
                    heat.drumSpeed ?: 0
                ).also {
                    this.cracks.add(it)
                }
            }
        }
        // Supports vertical drag reordering of control points. Swipe directions are 0, so onSwiped
        // is never reached by a swipe.
        ItemTouchHelper(
            object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.DOWN or ItemTouchHelper.UP, 0) {
                override fun onChildDrawOver(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder?,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean
                ) {
                    super.onChildDrawOver(
                        c,
                        recyclerView,
                        viewHolder,
                        dX,
                        dY,
                        actionState,
                        isCurrentlyActive
                    )

                }

                /**
                 * 触发位置改变的调用方法
                 */
                override fun onMove(
                    recyclerView: RecyclerView,
                    source: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    val from = source.adapterPosition
                    val to = target.adapterPosition
                    // Refusing target 0 keeps the zero row at the front of the list.
                    if (to == 0) return false
                    with(profileListAdapter) {
                        // Swaps the two rows, recomputes the timelines for the new order, then
                        // moves the views. The save gate is re-run because the order affects the
                        // rows it checks.
                        Collections.swap(items, from, to)
                        recalculateTimelines()
                        notifyItemMoved(from, to)
                    }
                    updateSaveButtonVisibility()
                    return true
                }

                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {
                    // Views that are not ItemViewHolder get no flags. ItemViewHolder rows can be
                    // dragged up or down only while dragging is true, and never swiped.
                    return if (viewHolder !is ProfileControlAdapter.ItemViewHolder) 0
                    else makeMovementFlags(if (dragging) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0,
                        0
                    )
                }

                override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                    super.onSelectedChanged(viewHolder, actionState)
                    // Dims the row being dragged. clearView below restores full opacity when the
                    // drag ends.
                    if (viewHolder == null || actionState != ItemTouchHelper.ACTION_STATE_DRAG) return
                    viewHolder.itemView.alpha = 0.7f
                }

                override fun clearView(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ) {
                    super.clearView(recyclerView, viewHolder)
                    viewHolder.itemView.alpha = 1.0f
                    dragging = false
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                }
            }
        ).attachToRecyclerView(binding.recycler)
        // Removes the last row and re-runs all three gates. The remove gate hides this button once
        // only the zero row is left.
        binding.primaryButton.setOnClickListener {
            with(profileListAdapter) {
                // Removes the last row. The remove button is hidden when only the fixed starting
                // row remains.
                items.removeAt(items.size - 1)
                recalculateTimelines()
                notifyDataSetChanged()
            }
            updateAddButtonVisibility()
            updateRemoveButtonVisibility()
            updateSaveButtonVisibility()
        }
        binding.secondaryButton.setOnClickListener {
            // Opens the dialog only if the save gate passes. The callback is set before show so
            // that the chosen name reaches onProfileNameSaved.
            if (updateSaveButtonVisibility()) {
                SaveProfileDialog().also {
                    it.callback = this@EditProfileActivity
                }.show(supportFragmentManager, "SaveProfileDialog")
            }
        }
        // Taken after the clamps and the row fill, so the values loaded and clamped in onCreate
        // count as unchanged.
        loadedSnapshot = currentSnapshot()
    }

    /** The edited profile and control points as loaded, to tell whether they were changed since. */
    private var loadedSnapshot: String? = null

    /**
     * Serialises the profile and the rows together with Gson. A change to any serialised field of
     * either one alters the string that isProfileChanged compares.
     */
    private fun currentSnapshot(): String = Gson().toJson(listOf(roastData.profile, profileListAdapter.items))

    /** True once the profile or its control points differ from what was loaded. */
    fun isProfileChanged(): Boolean = loadedSnapshot != currentSnapshot()

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.menu_frag_show_chart, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Switches contentLayout between VISIBLE and GONE. If it is INVISIBLE, nothing changes,
        // but the item is still reported as handled.
        if (item.itemId == R.id.menu_show_chart) {
            if (binding.contentLayout.visibility == View.VISIBLE) {
                binding.contentLayout.visibility = View.GONE
            } else if (binding.contentLayout.visibility == View.GONE) {
                binding.contentLayout.visibility = View.VISIBLE
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Re-runs the gates each time the activity resumes. This covers the onCreate call that ran
     * before the rows were filled.
     */
    override fun onResume() {
        super.onResume()
        updateAddButtonVisibility()
        updateRemoveButtonVisibility()
        updateSaveButtonVisibility()
    }

    /**
     * Hides the fab when size + 1 reaches 20 (19 rows) or when the continuousTime sum reaches
     * 1200, so adding stops at that point. The !! throws on a row with a null time.
     */
    fun updateAddButtonVisibility() {
        val items = profileListAdapter.items.size + 1
        var pretime = 0
        profileListAdapter.items.forEach { heat ->
            pretime += heat?.continuousTime!!
        }
        if (items >= 20) {
            binding.fab.visibility = View.GONE
            return
        }
        if (pretime >= 1200) {
            binding.fab.visibility = View.GONE
            return
        }
        binding.fab.visibility = View.VISIBLE
    }

    /**
     * Hidden when only the fixed starting row remains, or there are no rows at all.
     */
    fun updateRemoveButtonVisibility() {
        // Subtracts the zero row. The button is shown only when at least one row is left besides
        // it.
        val items = profileListAdapter.items.size - 1
        if (items <= 0) {
            binding.primaryButton.visibility = View.GONE
            return
        }
        binding.primaryButton.visibility = View.VISIBLE
    }

    /**
     * Returns whether the save button ended up visible. The checks are strict, so 19 rows (19 + 1
     * = 20) or a sum of exactly 1200 still allow saving, while 20 rows or 1201 hide the button and
     * make the method return false.
     */
    private fun updateSaveButtonVisibility(): Boolean {
        val items = profileListAdapter.items.size + 1
        var pretime = 0
        profileListAdapter.items.forEach { heat ->
            pretime += heat?.continuousTime!!
        }
        profileListAdapter.items.forEach { heat ->
            heat.continuousTime?.let {
                if (it < 5) {
                }
            }
        }
        if (items > 20) {
            binding.secondaryButton.visibility = View.GONE
            return false
        }
        if (pretime > 1200) {
            binding.secondaryButton.visibility = View.GONE
            return false
        }
        binding.secondaryButton.visibility = View.VISIBLE
        return binding.secondaryButton.visibility != View.GONE
    }

    override fun onProfileNameSaved(name: String) {
        val profile = Profile()
        val coffeeRawBean = CoffeeRawBean()
        // The new profile takes roastData.profile as its data. Its plannedHeats become a copy of
        // the adapter rows with the first row, the zero row, removed.
        profile.data = roastData.profile
        profile.data?.plannedHeats = ArrayList(profileListAdapter.items)
        (profile.data?.plannedHeats as MutableList<ProfileControlAdapter.SelectedHeat>).removeFirst()
        // The raw-bean fields are set to fixed GA values, not chosen by the user.
        coffeeRawBean.country = Country.GA
        coffeeRawBean.process = com.norlabex.mars.beans.cofeebean.Process.GA
        coffeeRawBean.region = Region.GA
        profile.coffeeRawBean = coffeeRawBean
        // The bean weight is set only for R1 (100) or R2 (200). Other models keep Profile's
        // default.
        if (roastData.model == DeviceModel.R1) {
            profile.rawBeanWeight = 100
        } else if (roastData.model == DeviceModel.R2) {
            profile.rawBeanWeight = 200
        }
        profile.expectedResult = roastData.expectedResult
        profile.supportModel = roastData.model
        profile.data?.preHeat?.temperature = roastData.profile?.preHeat?.temperature
        profile.data?.crackConfig = roastData.profile?.crackConfig
        profile.data?.crackConfig2 = roastData.profile?.crackConfig2
        profile.profileRole = ProfileRole.User
        profile.profileName = name
        var dialog: DialogFragment? = null
        // Both error callbacks post a failure event and clear savingLiveData before showing a
        // failure dialog. onHttpError shows a generic failure text, while onApiError shows the API
        // error message.
        ApiManager.getInstance().saveProfile(profile, object : ApiManager.ProfileCallback {
            override fun onHttpError(code: Int) {
                saveResultLiveData.postValue(
                    Event(
                        ShareResponse("ADD", code, null, ErrorMessages.httpErrorMessage(code, application))
                    )
                )
                saveResultData.value =
                    Event(ShareResponse("ADD", code, null, ErrorMessages.httpErrorMessage(code, application)))
                savingLiveData.postValue(false)
                dialog = MessageDialog(
                    getString(R.string.history_edit_profile), getString(R.string.fail)
                )
                dialog?.show(
                    supportFragmentManager, "ShareProfileAddDialog"
                )
            }

            override fun onApiError(code: Int) {
                saveResultLiveData.postValue(
                    Event(ShareResponse("ADD", code, null, ErrorMessages.apiErrorMessage(code, application)))
                )
                saveResultData.value =
                    Event(ShareResponse("ADD", code, null, ErrorMessages.apiErrorMessage(code, application)))
                savingLiveData.postValue(false)
                dialog = MessageDialog(
                    getString(R.string.history_edit_profile), ErrorMessages.apiErrorMessage(code, application)
                )
                dialog?.show(
                    supportFragmentManager, "ShareProfileAddDialog"
                )
            }

            override fun onProfileLoaded(response: Profile?) {
                // A profileId in the response means success: the event carries code 1 and the id,
                // and closing the dialog finishes the activity. Without an id, the event carries
                // -1 and a failure dialog is shown.
                if (response?.profileId != null) {
                    saveResultData.value = Event(
                        ShareResponse("ADD", 1, response?.profileId, null)
                    )
                    dialog = MessageDialog(
                        getString(R.string.history_edit_profile),
                        getString(R.string.save_profile_success)
                    ).also {
                        it.resultProvider = {
                            finish()
                        }
                    }
                    dialog?.show(
                        supportFragmentManager, "ShareProfileAddDialog"
                    )
                } else {
                    saveResultData.value = Event(
                        ShareResponse("ADD", -1, null, "add to cloud fail")
                    )
                    dialog = MessageDialog(
                        getString(R.string.history_edit_profile), getString(R.string.fail)
                    )
                    dialog?.show(
                        supportFragmentManager, "ShareProfileAddDialog"
                    )
                }
                savingLiveData.postValue(false)
                // The local copy gets the same Date for updateDate and createTime. Its cloudId is
                // null whenever the response has no id.
                AppHelpers.toLocalProfile(profile, ProfileRole.User).apply {
                    val now = Date()
                    updateDate = now
                    createTime = now
                    cloudId = response?.profileId
                }

            }
        })
    }

    /**
     * Set by the callbacks in onProfileNameSaved on every save outcome, with code 1 on success and
     * the error code or -1 otherwise.
     */
    val saveResultData = MutableLiveData<Event<ShareResponse>>()
    /**
     * Posted false after every save outcome, whether it succeeded or failed.
     */
    val savingLiveData = MutableLiveData<Boolean>()

    /**
     * Toggles the power seek bar between VISIBLE and GONE. It is created with the activity but
     * reads binding only when clicked, after onCreate has set it.
     */
    val preheatClickListener = View.OnClickListener {
        with(binding.heatPowerPanel.powerSeekBar) {
            visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    companion object {
        const val NONE = 0
    }

}
