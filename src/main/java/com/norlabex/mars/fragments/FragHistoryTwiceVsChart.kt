/*
 * Shows two stored roast records together on one landscape chart. The two record IDs come from the
 * fragment arguments in onCreate, and onViewCreated looks each one up through the view model's
 * repository. An observer on each record turns it into a ResultPayload and stores it in loadResult
 * (record A) or saveResult (record B). Observers on those two values then give the roast's heat
 * list, crack list, turning point, yellow point and total time to the chart, in slot 0 for A and
 * slot 1 for B. onResume keeps the screen landscape and immersive and turns on the options menu,
 * whose close item navigates with the same two IDs.
 */
package com.norlabex.mars.fragments

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.play.core.assetpacks.AppHelpers
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.MultiFragmentRoleObserver
import com.norlabex.mars.mpchart.ResultVsChart
import com.norlabex.mars.subactivity.HistoryActivity
import com.norlabex.mars.viewmodel.RoastDetailViewModel
import app.databinding.ChartSettingsBinding
import dfu.util.HeatListUtils
import app.api.model.ResultPayload
import com.norlabex.mars.persistence.entity.RoastRecord
import com.sandbox.smart.cn.R

class FragHistoryTwiceVsChart : Fragment() {

    /**
     * Assigned in onCreateView, which runs before onViewCreated, so every use below finds it set.
     */
    lateinit var chartViewModel: RoastDetailViewModel

    /**
     * These stay null only when the fragment has no arguments. With arguments, Bundle.getInt
     * returns 0 for a missing key, so both IDs become non-null.
     */
    var resultAId: Int? = null
    var resultBId: Int? = null
    private val resultAKey = "RESULT_A"
    private val resultBKey = "RESULT_B"

    /**
     * Built by hand in onCreateView from the child views found there; the later handlers reach
     * views only through it.
     */
    lateinit var viewBinding: ChartSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Landscape is requested when the fragment is created and again in onResume, so coming
        // back to the fragment restores it.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        arguments?.let {
            resultAId = it.getInt(resultAKey)
            resultBId = it.getInt(resultBKey)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_results_vs_chart, container, false)
        // Every child view of the layout is required; a missing one fails the inflation.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val chart = ViewBindings.findChildViewById<ResultVsChart>(view, R.id.chart_resultVs)
            ?: throw missingView(R.id.chart_resultVs)
        val constraintLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.constraintLayout)
            ?: throw missingView(R.id.constraintLayout)
        val sw_a_profile_visible = ViewBindings.findChildViewById<SwitchMaterial>(view, R.id.sw_a_profile_visible)
            ?: throw missingView(R.id.sw_a_profile_visible)
        val sw_a_value_visible = ViewBindings.findChildViewById<SwitchMaterial>(view, R.id.sw_a_value_visible)
            ?: throw missingView(R.id.sw_a_value_visible)
        val sw_b_profile_visible = ViewBindings.findChildViewById<SwitchMaterial>(view, R.id.sw_b_profile_visible)
            ?: throw missingView(R.id.sw_b_profile_visible)
        val sw_b_value_visible = ViewBindings.findChildViewById<SwitchMaterial>(view, R.id.sw_b_value_visible)
            ?: throw missingView(R.id.sw_b_value_visible)
        val tv_cracks_legend = ViewBindings.findChildViewById<TextView>(view, R.id.tv_cracks_legend)
            ?: throw missingView(R.id.tv_cracks_legend)
        val tv_tag_a = ViewBindings.findChildViewById<TextView>(view, R.id.tv_tag_a)
            ?: throw missingView(R.id.tv_tag_a)
        val tv_tag_b = ViewBindings.findChildViewById<TextView>(view, R.id.tv_tag_b)
            ?: throw missingView(R.id.tv_tag_b)
        val tv_temp = ViewBindings.findChildViewById<TextView>(view, R.id.tv_temp)
            ?: throw missingView(R.id.tv_temp)
        // The cast requires the inflated layout's root to be a ConstraintLayout; any other root
        // type throws here.
        viewBinding = ChartSettingsBinding(
            view as ConstraintLayout,
            chart,
            sw_a_profile_visible,
            sw_a_value_visible,
            sw_b_profile_visible,
            sw_b_value_visible,
            tv_cracks_legend,
            tv_temp
        )
        // The view model is scoped to this fragment, so its LiveData holders last as long as the
        // fragment and are not shared with the activity.
        chartViewModel = ViewModelProviders.of(this, RoastDetailViewModel.Factory(requireActivity().application)).get(
            RoastDetailViewModel::class.java)
        return viewBinding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_close) {
            val navController = NavHostFragment.findNavController(this)
            // Navigating needs both IDs. Without them the tap is still reported as handled,
            // because true is returned either way.
            if (resultAId != null && resultBId != null) {
                navController.navigate(ResultsVsToHistoryTwicVsDirections(resultAId!!, resultBId!!))
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_frag_history_vs_chart, menu)
        menu.findItem(R.id.menu_close)
    }

    override fun onResume() {
        super.onResume()
        val mActivity = requireActivity()
        // The title changes only when the host is a HistoryActivity; any other host keeps its own
        // title.
        if (mActivity is HistoryActivity) {
            val hActivity: HistoryActivity = mActivity
            hActivity.updateTitle(getString(R.string.history_comparison))
        }
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // These flags are reapplied on every resume because, with SYSTEM_UI_FLAG_IMMERSIVE, a
        // swipe from the screen edge clears them and brings the bars back.
        requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE
        // The close item reaches onCreateOptionsMenu and onOptionsItemSelected only after this has
        // been called.
        setHasOptionsMenu(true)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as AppCompatActivity).run {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
        // The unit label is read from Common.isCelsius once, when the view is created. A later
        // change shows only after the view is recreated.
        if (Common.isCelsius) {
            viewBinding.textView2.text = getString(R.string.unit_celsius_per_minute)
        } else {
            viewBinding.textView2.text = getString(R.string.unit_fahrenheit_per_minute)
        }
        // This runs before any observer below is attached, so the chart is set up before
        // setDataList can run.
        viewBinding.chart.initView(false)
        // This replaces the view model's record A holder. It must come before the observe call
        // further down, or that observer would attach to the old holder.
        if (resultAId != null) {
            chartViewModel.resultA_entity = chartViewModel.dataRepository.getRecord(resultAId!!)
        }
        if (resultBId != null) {
            chartViewModel.resultB_entity = chartViewModel.dataRepository.getRecord(resultBId!!)
        }
        // The crack legend joins the two crack labels with a slash. For example, labels X and Y
        // give "X/Y".
        viewBinding.textView.text = String.format("%s/%s", getString(R.string.crack1), getString(R.string.crack2))
        // Record A's payload is drawn into chart slot 0 under resultAId. The !! throws if that ID
        // is null when a payload arrives.
        chartViewModel.loadResult.observe(viewLifecycleOwner, RouterObserver(7) { value ->
            val input = value as ResultPayload
            // A payload without roast data is ignored, so the chart's slot keeps whatever it
            // showed before.
            if (input.roastData != null) {
                input.roastData?.let { roast ->
                    val turningPoint = roast.turningPoint?.let { turningPoint ->
                        listOf(turningPoint)
                    }
                    val yellowPoint = roast.yellowPoint?.let { yellowPoint ->
                        listOf(yellowPoint)
                    }
                    viewBinding.chart.setDataList(
                        0, resultAId!!, roast.heatList, roast.crackList, turningPoint,
                        yellowPoint, roast.totalTime
                    )
                }
            }
        })
        // This mirrors the loadResult observer for record B, which is drawn into chart slot 1
        // under resultBId.
        chartViewModel.saveResult.observe(viewLifecycleOwner, FragmentIndexObserver<ResultPayload>(5) { input ->
            if (input.roastData != null) {
                input.roastData?.let { roast ->
                    val turningPoint = roast.turningPoint?.let { turningPoint ->
                        listOf(turningPoint)
                    }
                    val yellowPoint = roast.yellowPoint?.let { yellowPoint ->
                        listOf(yellowPoint)
                    }
                    viewBinding.chart.setDataList(
                        1, resultBId!!, roast.heatList, roast.crackList, turningPoint,
                        yellowPoint, roast.totalTime
                    )
                }
            }
        })

        // Each visibility switch gets a listener built from this fragment and a number.
        viewBinding.aProfileSwitch.setOnCheckedChangeListener(DispatchCheckedListener(this, 2))
        viewBinding.aValueSwitch.setOnCheckedChangeListener(ChartCheckListenerB(this, 1))
        viewBinding.bProfileSwitch.setOnCheckedChangeListener(RoastCheckListener(this, 1))
        viewBinding.bValueSwitch.setOnCheckedChangeListener(com.norlabex.mars.adapters.CheckedChangeListener(this, 1))


        // Converts record A to a payload and stores it in loadResult, whose observer above draws
        // it. The cast throws if the value is not a RoastRecord.
        chartViewModel.resultA_entity.observe(
            viewLifecycleOwner, MultiFragmentRoleObserver(
                9
            ) {

                val gson = Gson()
                val json = gson.toJson(AppHelpers.toResultPayload(it as RoastRecord))
                chartViewModel.loadResult.value = AppHelpers.toResultPayload(it as RoastRecord)
            }
        )
        // Converts record B to a payload and stores it in saveResult, which the slot 1 observer
        // draws.
        chartViewModel.resultB_entity.observe(
            viewLifecycleOwner, RouterObserver(
                8
            ) {
                chartViewModel.saveResult.value = AppHelpers.toResultPayload(it as RoastRecord)
            }
        )

    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
