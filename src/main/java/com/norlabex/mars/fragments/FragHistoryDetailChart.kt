/*
 * Shows one roast record as a landscape chart with crack, turning-point and yellow-point details.
 * The record is loaded from a local record id or a shared cloud id passed in the arguments.
 * onCreate reads those arguments, and onCreateView builds the binding after checking every
 * required view. onViewCreated points the activity-scoped RoastDetailViewModel at the chosen
 * source and registers the observers on the view lifecycle. updateChart decides whether the
 * yellow-point label shows and passes the heat, crack and point lists to the chart.
 */
package com.norlabex.mars.fragments

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE
import android.view.View.SYSTEM_UI_FLAG_VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewbinding.ViewBindings
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.Gson
import com.norlabex.mars.ChangeObserver
import com.norlabex.mars.Common
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.beans.roast.RecordR1RoastData
import com.norlabex.mars.mpchart.ResultVsChart
import com.norlabex.mars.viewmodel.RoastDetailViewModel
import com.sandbox.smart.cn.R
import app.databinding.HistoryDetailChartBinding
import com.norlabex.mars.persistence.entity.ShareResultEntity
import dfu.util.HeatListUtils

class FragHistoryDetailChart : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the !! reads in this class, including
     * updateChart, throw if they run outside that window.
     */
    var binding: HistoryDetailChartBinding? = null


    private var resultId: Int? = null
    private var shareResultCloudId: String? = null

    /**
     * Scoped to the activity, so the instance is shared with other fragments of that activity and
     * outlives this fragment's view.
     */
    val viewModel by lazy {
        ViewModelProviders.of(
            requireActivity(), RoastDetailViewModel.Factory(requireActivity().application)
        ).get(RoastDetailViewModel::class.java)
    }
    // The record observers draw the chart and post the weight and the points; the point
    // observers write each point's time and temperature into its label.
    private val localResultObserver = FragmentObserverDispatcher(this, 0)

    private val shareResultObserver = HistoryObserverDispatcher(this, 0)
    /**
     * The same recordObserver, heatObserver, crackObserver, statusObserver and errorObserver
     * instances are used by both branches of onViewCreated, each fed from different view model
     * sources.
     */
    private val recordObserver = LiveDataObserver(this, 0)
    private val heatObserver = TaggedObserver(this, 1)

    private val crackObserver = TaggedObserver2(this, 1)

    private val statusObserver = DispatchObserver(this, 0)

    private val errorObserver = ChangeObserver(this, 2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // resultId stays null when RESULT is absent, so only the cloud branch loads.
            resultId = if (bundle.containsKey("RESULT")) bundle.getInt("RESULT") else null
            // Null when the key is absent, which skips the cloud branch; if both keys are
            // supplied, both branches register their observers.
            shareResultCloudId = bundle.getString("SHARE_RESULT_CLOUD_ID")
        }
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_frag_history_vs_chart, menu)
        menu.findItem(R.id.menu_close)


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.frag_history_detail_chart, container, false)
        val chart = ViewBindings.findChildViewById<ResultVsChart>(v, R.id.chart_resultVs)
        val turningPointLayout = ViewBindings.findChildViewById<ConstraintLayout>(v, R.id.ly_truningpoint_crack12)
        val resultInfoSwitch = ViewBindings.findChildViewById<SwitchMaterial>(v, R.id.sw_result_information)
        val tvCrack1Value = ViewBindings.findChildViewById<TextView>(v, R.id.tv_crack1_value)
        val tvCrack2Value = ViewBindings.findChildViewById<TextView>(v, R.id.tv_crack2_value)
        val cracksLegend = ViewBindings.findChildViewById<TextView>(v, R.id.tv_cracks_legend)
        val rawBeansWeightValue = ViewBindings.findChildViewById<TextView>(v, R.id.tv_raw_beans_weight_value)
        val tempUnit = ViewBindings.findChildViewById<TextView>(v, R.id.tv_temp)
        val turningPointValue = ViewBindings.findChildViewById<TextView>(v, R.id.tv_turn_point_value)
        val tvYellowPoint = ViewBindings.findChildViewById<TextView>(v, R.id.tv_yellow_point)
        // the layout must contain all of these views
        val missingId = when {
            ViewBindings.findChildViewById<Barrier>(v, R.id.barrier_card_2) == null -> R.id.barrier_card_2
            chart == null -> R.id.chart_resultVs
            ViewBindings.findChildViewById<ConstraintLayout>(v, R.id.constraintLayout) == null -> R.id.constraintLayout
            turningPointLayout == null -> R.id.ly_truningpoint_crack12
            resultInfoSwitch == null -> R.id.sw_result_information
            ViewBindings.findChildViewById<TextView>(v, R.id.tv_crack1_key) == null -> R.id.tv_crack1_key
            tvCrack1Value == null -> R.id.tv_crack1_value
            ViewBindings.findChildViewById<TextView>(v, R.id.tv_crack2_key) == null -> R.id.tv_crack2_key
            tvCrack2Value == null -> R.id.tv_crack2_value
            cracksLegend == null -> R.id.tv_cracks_legend
            ViewBindings.findChildViewById<TextView>(v, R.id.tv_raw_bean_weight_key) == null -> R.id.tv_raw_bean_weight_key
            rawBeansWeightValue == null -> R.id.tv_raw_beans_weight_value
            ViewBindings.findChildViewById<TextView>(v, R.id.tv_roast_temp) == null -> R.id.tv_roast_temp
            ViewBindings.findChildViewById<TextView>(v, R.id.tv_ror_temp) == null -> R.id.tv_ror_temp
            tempUnit == null -> R.id.tv_temp
            ViewBindings.findChildViewById<TextView>(v, R.id.tv_turn_point_key) == null -> R.id.tv_turn_point_key
            ViewBindings.findChildViewById<TextView>(v, R.id.tv_turn_point_legend) == null -> R.id.tv_turn_point_legend
            turningPointValue == null -> R.id.tv_turn_point_value
            tvYellowPoint == null -> R.id.tv_yellow_point
            else -> null
        }
        if (missingId != null) {
            throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(missingId))
        }
        // These !! operators cannot fail, because the when above has already thrown for any of
        // these views that is null.
        binding = HistoryDetailChartBinding(
            v as ConstraintLayout, chart!!, turningPointLayout!!, resultInfoSwitch!!, tvCrack1Value!!, tvCrack2Value!!,
            cracksLegend!!, rawBeansWeightValue!!, tempUnit!!, turningPointValue!!, tvYellowPoint!!
        )
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observers are registered with viewLifecycleOwner, so LiveData removes them at this
        // same point and they stop writing into a null binding.
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // Consumes the close item by handing it to the activity's back handling, which leaves this
        // screen.
        R.id.menu_close -> {
            requireActivity().onBackPressed()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Puts back the default system bar visibility and the up arrow that onViewCreated hid, so
        // the next screen does not inherit the chart's setup.
        requireActivity().window.decorView.systemUiVisibility = SYSTEM_UI_FLAG_VISIBLE
        val appCompatActivity = requireActivity() as AppCompatActivity
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        // Landscape is requested again on every resume, not just once, so it still applies after
        // the fragment returns from the background.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        requireActivity().window.decorView.systemUiVisibility = SYSTEM_UI_FLAG_IMMERSIVE or 6
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val appCompatActivity = requireActivity() as AppCompatActivity
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        if (Common.d) {
            binding!!.tempUnit.text = getString(R.string.unit_celsius_per_minute)
        } else {
            binding!!.tempUnit.text = getString(R.string.unit_fahrenheit_per_minute)
        }
        binding!!.chart.initView(false)



        // 本地烘培记录
        if (resultId != null) {
            // Replaces the view model's localResultEntity with a new repository query for this id.
            // Because the view model is activity-scoped, any other fragment reading that property
            // sees the new query too.
            viewModel.localResultEntity = viewModel.dataRepository.getRecord(resultId!!)
            viewModel.ratio.observe(viewLifecycleOwner, recordObserver)
            viewModel.localResultEntity.observe(viewLifecycleOwner, localResultObserver)
            // Unlike the cloud branch, the heat observer is fed from inputHeat here, and the
            // status and error observers from roastHeat and coolingHeat.
            viewModel.inputHeat.observe(viewLifecycleOwner, heatObserver)
            viewModel.targetHeat.observe(viewLifecycleOwner, crackObserver)
            viewModel.roastHeat.observe(viewLifecycleOwner, statusObserver)
            viewModel.coolingHeat.observe(viewLifecycleOwner, errorObserver)

        }

        // 云端烘培记录
        if (shareResultCloudId != null) {
            // Cloud records are found through the search-history DAO by cloud id, not through the
            // repository's getRecord.
            viewModel.shareResultEntity = viewModel.dataRepository.database.getSearchHistoryDao().findByCloudId(shareResultCloudId!!)
            viewModel.ratio.observe(viewLifecycleOwner, recordObserver)
            viewModel.shareResultEntity.observe(viewLifecycleOwner, shareResultObserver)
            viewModel.startHeat.observe(viewLifecycleOwner, heatObserver)
            viewModel.targetHeat.observe(viewLifecycleOwner, crackObserver)
            viewModel.dropHeat.observe(viewLifecycleOwner, statusObserver)
            viewModel.finalHeat.observe(viewLifecycleOwner, errorObserver)
        }



        val crack1 = getString(R.string.crack1)
        val crack2 = getString(R.string.crack2)
        // Joins the two crack labels with a slash, e.g. "A" and "B" become "A/B".
        binding!!.cracksLegend.text = String.format("%s/%s", crack1, crack2)

        // The listener fires only when the switch changes, so until the first toggle the panel
        // keeps whatever visibility the layout gives it.
        binding!!.resultInfoSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding!!.turningPointLayout.visibility = View.VISIBLE

            } else {
                binding!!.turningPointLayout.visibility = View.GONE
            }
        }
    }

    fun updateChart(roastData: RecordR1RoastData) {
        Gson().toJson(roastData)
        // Each optional point becomes a one-element list for setDataList, or stays null when the
        // record has no such point.
        val turningPonit = roastData.turningPoint?.let {
            listOf(it)
        }
        val yellowPoint = roastData.yellowPoint?.let {
            listOf(it)
        }
        // The yellow-point label is hidden when there is no yellow point or its timeline is 0. For
        // example, timeline 0 gives GONE and timeline 245 gives VISIBLE.
        if (yellowPoint == null){
            binding!!.tvYellowPoint.visibility = View.GONE
        }else{
            if (yellowPoint.size ==0){
                binding!!.tvYellowPoint.visibility = View.GONE
            }else{
                binding!!.tvYellowPoint.visibility = View.VISIBLE
                val heat = yellowPoint.firstOrNull()
                if (heat?.timeline==0){
                    binding!!.tvYellowPoint.visibility = View.GONE
                }
            }
        }

        // The chart is updated only when heatList has at least one entry; a null or empty list
        // leaves the previous chart contents unchanged.
        if (roastData.heatList?.isNotEmpty() == true) {
            val totalTime = roastData.totalTime
            val timeline = roastData.heatList?.firstOrNull()?.timeline ?: roastData.totalTime
            // When totalTime is more than 30 past the first heat entry's timeline, a closing point
            // at totalTime with endTemperature is appended. For example, totalTime 620 and a first
            // timeline of 0 give 620 > 30, so the point is added. The append changes roastData's
            // own list in place.
            if (totalTime - timeline > 30) {
                roastData.heatList?.add(
                    Heat(
                        roastData.totalTime, null, roastData.endTemperature, null, null, null, null
                    )
                )
            }
            yellowPoint?.size
            // DEFAULT_RESULT is passed when no local result id was supplied in onCreate.
            binding!!.chart.setDataList(2,resultId ?: DEFAULT_RESULT,roastData.heatList, roastData.crackList, turningPonit,yellowPoint,roastData.totalTime)
        }
    }



    companion object {
        const val DEFAULT_RESULT = 0
    }
}
