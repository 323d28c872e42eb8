/*
 * Shows two stored roast records side by side: one shared chart with a series per record, and two
 * detail panels of text. onCreate reads the two record ids from the arguments. onCreateView checks
 * that every required child view exists, then builds the binding and a fragment-scoped
 * RoastRecordViewModel. onViewCreated loads both records into the view model's LiveData. Each
 * record observer formats its record into text LiveData values and forwards its roast data to a
 * chart LiveData, which draws series 0 or 1, while further observers copy each text value into its
 * panel; all observers are tied to the view lifecycle.
 */
package com.norlabex.mars.fragments

import android.app.Application
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewbinding.ViewBindings
import com.google.android.material.switchmaterial.SwitchMaterial
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.mpchart.ResultVsChart
import com.norlabex.mars.subactivity.HistoryActivity
import com.norlabex.mars.viewmodel.RoastRecordViewModel
import com.sandbox.smart.cn.R
import app.databinding.ChartPanelBinding
import app.databinding.ExtraPanelBinding as DetailBinding

/**
 * Must be hosted by HistoryActivity, because onResume casts requireActivity() to it and any other
 * host throws ClassCastException; the arguments are expected to carry both record ids under the
 * keys below.
 */
class FragHistoryTwicVs : Fragment() {
    /**
     * Backing reference for the binding, non-null only from the end of a successful onCreateView
     * until onDestroyView.
     */
    private var _binding: ChartPanelBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView has built the binding or after
     * onDestroyView has cleared it, so all view work must stay inside that window.
     */
    val viewBinding: ChartPanelBinding get() = _binding!!
    /**
     * Assigned in onCreateView, not onCreate; onViewCreated relies on that, and any earlier access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: RoastRecordViewModel
    /**
     * Set in onCreate from the arguments. Bundle.getInt returns 0 for a missing key, so when
     * arguments exist both ids are non-null (possibly 0); they stay null only when there are no
     * arguments, and the chart observers' !! would then throw.
     */
    var uidA: Int? = null
    var uidB: Int? = null
    /**
     * Argument keys for the first and second record id; whoever builds the arguments Bundle must
     * use the same strings.
     */
    private val keyResultA = "RESULT_A"
    private val keyResultB = "RESULT_B"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the host activity to portrait before the view exists; onResume sets it again each
        // time the fragment returns to the foreground.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // With no arguments both ids keep their null default and onViewCreated loads no record.
        arguments?.let {
            uidA = it.getInt(keyResultA)
            uidB = it.getInt(keyResultB)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false; the framework attaches the returned root to container
        // itself.
        val view: View = inflater.inflate(R.layout.frag_results_vs_detail, container, false)
        // Every child is looked up in order; the id of the first missing one is reported below
        var id = R.id.chart_result_vs_small
        // Each failed lookup does return@run, which leaves only this lambda, so control reaches
        // the throw below with id still set. Example: if ly_chart is absent, id became
        // R.id.ly_chart just before its lookup, so the message names ly_chart.
        run {
            val chart = ViewBindings.findChildViewById<ResultVsChart>(view, id) ?: return@run
            id = R.id.ly_chart
            // Lookups whose result is discarded only check that the view exists; ChartPanelBinding
            // does not receive them.
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            id = R.id.ly_result_a_detail
            val firstPanelView = ViewBindings.findChildViewById<View>(view, id) ?: return@run
            // Both detail panels are bound with the same DetailBinding class, so A and B expose
            // identical field names such as modelText and lossText.
            val firstPanel = DetailBinding.bind(firstPanelView)
            id = R.id.ly_result_b_detail
            val secondPanelView = ViewBindings.findChildViewById<View>(view, id) ?: return@run
            val secondPanel = DetailBinding.bind(secondPanelView)
            id = R.id.ly_results_a_control
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            id = R.id.ly_results_b_control
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            id = R.id.ly_results_names
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            id = R.id.scrollview_detail
            ViewBindings.findChildViewById<ScrollView>(view, id) ?: return@run
            id = R.id.sw_a_profile_visible
            val switchAProfile = ViewBindings.findChildViewById<SwitchMaterial>(view, id) ?: return@run
            id = R.id.sw_a_value_visible
            val switchAValue = ViewBindings.findChildViewById<SwitchMaterial>(view, id) ?: return@run
            id = R.id.sw_b_profile_visible
            val switchBProfile = ViewBindings.findChildViewById<SwitchMaterial>(view, id) ?: return@run
            id = R.id.sw_b_value_visible
            val switchBValue = ViewBindings.findChildViewById<SwitchMaterial>(view, id) ?: return@run
            id = R.id.tv_cracks_legend
            val cracksLegendText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_result_a_control
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_result_a_name
            val nameAText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_result_a_ror
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_result_b_control
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_result_b_name
            val nameBText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_result_b_ror
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_tag_a
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_tag_b
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_temp
            val unitText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            // Constructor arguments are positional and must follow ChartPanelBinding's parameter
            // order. The cast throws ClassCastException if the layout root is not a
            // ConstraintLayout.
            _binding = ChartPanelBinding(
                view as ConstraintLayout, chart, firstPanel, secondPanel,
                switchAProfile, switchAValue, switchBProfile, switchBValue,
                cracksLegendText, nameAText, nameBText, unitText
            )
            // Scoped to this fragment through ViewModelProviders.of(this). The factory hands over
            // the Application, which the observers later use through getApplication to resolve
            // string resources.
            mViewModel = ViewModelProviders.of(
                this,
                RoastRecordViewModel.RoastRecordViewModelFactory(requireActivity().application)
            )
                .get(RoastRecordViewModel::class.java)
            // Reached only when every lookup succeeded; returning here skips the throw.
            return viewBinding.root
        }
        // getResourceName turns the numeric id into its readable resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the portrait lock and the comparison title are applied again
        // after each return to this fragment.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        (requireActivity() as HistoryActivity).updateTitle(getString(R.string.history_comparison))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the binding getter fails fast instead of reaching a
        // destroyed view; the view-lifecycle observers are removed by the framework at the same
        // point.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The unit label follows Common.isCelsius as read once here; a later change of the flag
        // does not relabel a view that already exists.
        val unit = if (Common.isCelsius) R.string.unit_celsius_per_minute else R.string.unit_fahrenheit_per_minute
        viewBinding.textView3.text = getString(unit)
        // The legend joins the two crack labels with a slash.
        viewBinding.textView4.text =
            String.format("%s/%s", getString(R.string.crack1), getString(R.string.crack2))
        // Both panels get the same device-and-voltage label followed by a full-width colon.
        viewBinding.firstPanel.deviceText.text = String.format(
            "%s：", getString(R.string.device_and_voltage)
        )
        viewBinding.secondPanel.deviceText.text = String.format(
            "%s：", getString(R.string.device_and_voltage)
        )
        // The chart is initialised before any data can arrive, because the roast-data observers
        // below only deliver after the view lifecycle has started, which is after this method
        // returns.
        viewBinding.chart.initView(true)
        // All three axes use the same label text size of 6.
        viewBinding.chart.xAxis.textSize = 6f
        viewBinding.chart.axisLeft.textSize = 6f
        viewBinding.chart.axisRight.textSize = 6f
        // The view model's field is replaced with the repository LiveData before observe is
        // called. observe attaches to whatever object the field holds at that moment, so
        // reassigning it afterwards would leave the observer on the old object.
        uidA?.let {
            mViewModel.resultA_entity = mViewModel.dataRepository.getRecord(it)
        }
        uidB?.let {
            mViewModel.resultB_entity = mViewModel.dataRepository.getRecord(it)
        }
        // Turns record A into display strings for the first panel and pushes its roast data to
        // chart series 0. Several values are set only when their source exists, so a later record
        // that lacks one leaves the earlier text in place.
        mViewModel.resultA_entity.observe(viewLifecycleOwner, Observer { record ->
            // A record that is not found (null) draws nothing.
            if (record == null) return@Observer
            val bean = record.bean
            val profile = record.profile
            val name = profile?.profileName
            // A null profile name leaves deviceName and its text view unchanged.
            if (name != null) {
                mViewModel.deviceName.value = name
            }
            val tempData = record.roastData
            tempData?.let {
                // Setting roastData triggers the chart observer that draws series 0.
                mViewModel.roastData.value = tempData
            }
            // Model name plus voltage: DeviceVoltage.GA is shown as the voltage_GA string, and any
            // other voltage is shown as its own value.
            mViewModel.deviceId.value = String.format(
                "%s %s", profile.supportModel.name, (if (profile.supportVoltage == DeviceVoltage.GA) mViewModel.getApplication<MarsApplication>().getString(
                    R.string.voltage_GA
                ) else profile.supportVoltage.value)
            )
            // %.1f rounds to one decimal place, so a stored 250.04 is shown as 250.0 g.
            mViewModel.sessionId.value = String.format(
                "%s %.1f g",
                mViewModel.getApplication<Application>().getString(R.string.raw_bean_weight_with_colon),
                bean.rawBeanWeight
            )
            mViewModel.run {
                // Region and country each fall back to their own _GA string when the raw-bean
                // chain or its res is null, so one missing part does not blank the other.
                timeText.value = String.format(
                    "%s %s",
                    bean.coffeeRawBean?.region?.res?.let { getApplication<Application>().getString(it) }
                        ?: getApplication<Application>().getString(R.string.region_GA),
                    bean.coffeeRawBean?.country?.res?.let { getApplication<Application>().getString(it) }
                        ?: getApplication<Application>().getString(R.string.country_GA)
                )
            }
            // The processing method uses the same fallback rule and is stored in errorMessage,
            // which feeds the first panel's process text.
            mViewModel.errorMessage.value =
                bean.coffeeRawBean?.process?.res?.let { mViewModel.getApplication<Application>().getString(it) }
                    ?: mViewModel.getApplication<Application>().getString(R.string.process_GA)
            // tempData must be non-null here. The !! throws NullPointerException for a record
            // without roast data, after the profile and bean texts above have already been set.
            val totalTime = Common.formatTime(tempData!!.totalTime)
            if (Common.isCelsius) {
                mViewModel.tempText.value =
                    String.format(
                        mViewModel.getApplication<Application>().getString(R.string.value_format_time_celsius),
                        totalTime,
                        tempData.endTemperature
                    )
            } else {
                // The Fahrenheit branch truncates the stored temperature to Int before converting,
                // so 205.9 is converted as 205; a missing end temperature is shown as the
                // conversion of 0.0.
                mViewModel.tempText.value =
                    String.format(
                        mViewModel.getApplication<Application>().getString(R.string.value_format_time_fahrenheit),
                        totalTime,
                        tempData.endTemperature?.let { Common.toFahrenheit(it.toInt()) }
                            ?: Common.doubleToFahrenheit(0.0))
            }
            mViewModel.gson.toJson(tempData.crackList)
            // crackList must be non-null, or the !! throws. Entry 0 fills powerText; entry 1 fills
            // fanText only when the list has at least two entries, so a one-entry list leaves the
            // second-crack text as it was.
            if (tempData.crackList?.size!! >= 1) {
                tempData.crackList?.size
                tempData.crackList?.get(0)?.apply {
                    if (Common.isCelsius) {
                        mViewModel.powerText.value =
                            String.format(
                                mViewModel.getApplication<Application>().getString(R.string.value_format_time_celsius),
                                timeline?.toInt()?.let { Common.formatTime(it) },
                                temperature
                            )
                    } else {
                        // The crack time is truncated to whole units before formatTime, and a null
                        // timeline passes null as the time argument; the temperature follows the
                        // same truncate-then-convert rule as the end temperature.
                        mViewModel.powerText.value =
                            String.format(
                                mViewModel.getApplication<Application>().getString(R.string.value_format_time_fahrenheit),
                                timeline?.toInt()?.let { Common.formatTime(it) },
                                temperature?.toInt()?.let { Common.toFahrenheit(it) } ?: Common.doubleToFahrenheit(0.0)
                            )
                    }
                }
                if (tempData.crackList?.size!! >= 2) {
                    tempData.crackList?.size
                    tempData.crackList?.get(1)?.apply {
                        if (Common.isCelsius) {
                            mViewModel.fanText.value =
                                String.format(
                                    mViewModel.getApplication<Application>().getString(R.string.value_format_time_celsius),
                                    timeline?.toInt()?.let { Common.formatTime(it) },
                                    temperature
                                )
                        } else {
                            mViewModel.fanText.value =
                                String.format(
                                    mViewModel.getApplication<Application>().getString(R.string.value_format_time_fahrenheit),
                                    timeline?.toInt()?.let { Common.formatTime(it) },
                                    temperature?.toInt()?.let { Common.toFahrenheit(it) } ?: Common.doubleToFahrenheit(0.0)
                                )
                        }
                    }
                }
            }
            // The turning point is optional; without one, heatText is not updated.
            tempData.turningPoint?.apply {
                if (Common.isCelsius) {
                    mViewModel.heatText.value =
                        String.format(
                            mViewModel.getApplication<Application>().getString(R.string.value_format_time_celsius),
                            timeline?.toInt()?.let { Common.formatTime(it) },
                            temperature
                        )
                } else {
                    mViewModel.heatText.value =
                        String.format(
                            mViewModel.getApplication<Application>().getString(R.string.value_format_time_fahrenheit),
                            timeline?.toInt()?.let { Common.formatTime(it) },
                            temperature?.toInt()?.let { Common.toFahrenheit(it) } ?: Common.doubleToFahrenheit(0.0)
                        )
                }
            }
            // Room temperature and relative humidity. In the Fahrenheit branch only the
            // temperature is converted; humidity is passed through as stored.
            if (Common.isCelsius) {
                mViewModel.statusMessage.value =
                    String.format(
                        mViewModel.getApplication<Application>().getString(R.string.value_format_celsius_percentage),
                        bean.roomTemperature,
                        bean.relativeHumidity
                    )
            } else {
                mViewModel.statusMessage.value =
                    String.format(
                        mViewModel.getApplication<Application>().getString(R.string.value_format_fahrenheit_percentage),
                        bean.roomTemperature?.toInt()?.let { Common.toFahrenheit(it) } ?: Common.doubleToFahrenheit(0.0),
                        bean.relativeHumidity
                    )
            }
            val rawBeanWeight = bean.rawBeanWeight
            val roastBeanWeight = bean.roastBeanWeight
            // The guards prevent a division by zero and a negative loss. Example: raw 200 g and
            // roasted 170 g give (200 - 170) * 100 / 200 = 15, shown as a percentage. Raw 0, or
            // roasted above raw, leaves modeText unchanged.
            if (rawBeanWeight != null && roastBeanWeight != null && rawBeanWeight > 0 && rawBeanWeight >= roastBeanWeight) {
                val loss = (rawBeanWeight - roastBeanWeight) * 100 / rawBeanWeight
                mViewModel.modeText.value =
                    String.format(
                        mViewModel.getApplication<Application>().getString(R.string.value_format_float_percentage),
                        loss
                    )
            }
        })
        // Mirrors the record A observer for the second panel, writing into a separate set of
        // LiveData: speedText, drumText, coolingText, pressureText, humidityText, titleText,
        // subtitleText, footerText, hintText, noteText and labelText, plus secondRoastData for
        // chart series 1.
        mViewModel.resultB_entity.observe(viewLifecycleOwner, Observer { record ->
            if (record == null) return@Observer
            val bean = record.bean
            val profile = record.profile
            // Unlike record A, the profile name is required here; a null name throws at the !!.
            mViewModel.speedText.value = profile.profileName!!
            val tempData = record.roastData
            // Forwarded without the null check used for record A, so the series 1 observer
            // receives whatever the record holds.
            mViewModel.secondRoastData.value = tempData
            mViewModel.drumText.value = String.format(
                "%s %s", profile.supportModel.name, (if (profile.supportVoltage == DeviceVoltage.GA) mViewModel.getApplication<MarsApplication>().getString(
                    R.string.voltage_GA
                ) else profile.supportVoltage.value)
            )
            mViewModel.coolingText.value = String.format(
                "%s %.1f g",
                mViewModel.getApplication<Application>().getString(R.string.raw_bean_weight_with_colon),
                bean.rawBeanWeight
            )

            mViewModel.run {
                pressureText.value = String.format(
                    "%s %s",
                    bean.coffeeRawBean?.region?.res?.let { getApplication<Application>().getString(it) }
                        ?: getApplication<Application>().getString(R.string.region_GA),
                    bean.coffeeRawBean?.country?.res?.let { getApplication<Application>().getString(it) }
                        ?: getApplication<Application>().getString(R.string.country_GA)
                )
            }
            mViewModel.humidityText.value =
                bean.coffeeRawBean?.process?.res?.let { mViewModel.getApplication<Application>().getString(it) }
                    ?: mViewModel.getApplication<Application>().getString(R.string.process_GA)
            // Carries the same non-null requirement on the roast data as record A.
            val totalTime = Common.formatTime(tempData!!.totalTime)
            if (Common.isCelsius) {
                mViewModel.titleText.value =
                    String.format(
                        mViewModel.getApplication<Application>().getString(R.string.value_format_time_celsius),
                        totalTime,
                        tempData.endTemperature
                    )
            } else {
                mViewModel.titleText.value =
                    String.format(
                        mViewModel.getApplication<Application>().getString(R.string.value_format_time_fahrenheit),
                        totalTime,
                        tempData.endTemperature?.let { Common.toFahrenheit(it.toInt()) }
                            ?: Common.doubleToFahrenheit(0.0))
            }
            mViewModel.gson.toJson(tempData.crackList)
            // Crack 0 goes to subtitleText and crack 1 to footerText, under the same size checks
            // as record A.
            if (tempData.crackList?.size!! >= 1) {
                tempData.crackList?.get(0)?.apply {
                    if (Common.isCelsius) {
                        mViewModel.subtitleText.value =
                            String.format(
                                mViewModel.getApplication<Application>().getString(R.string.value_format_time_celsius),
                                timeline?.toInt()?.let { Common.formatTime(it) },
                                temperature
                            )
                    } else {
                        mViewModel.subtitleText.value =
                            String.format(
                                mViewModel.getApplication<Application>().getString(R.string.value_format_time_fahrenheit),
                                timeline?.toInt()?.let { Common.formatTime(it) },
                                temperature?.toInt()?.let { Common.toFahrenheit(it) } ?: Common.doubleToFahrenheit(0.0)
                            )
                    }
                }
                if (tempData.crackList?.size!! >= 2) {
                    tempData.crackList?.get(1)?.apply {
                        if (Common.isCelsius) {
                            mViewModel.footerText.value =
                                String.format(
                                    mViewModel.getApplication<Application>().getString(R.string.value_format_time_celsius),
                                    timeline?.toInt()?.let { Common.formatTime(it) },
                                    temperature
                                )
                        } else {
                            mViewModel.footerText.value =
                                String.format(
                                    mViewModel.getApplication<Application>().getString(R.string.value_format_time_fahrenheit),
                                    timeline?.toInt()?.let { Common.formatTime(it) },
                                    temperature?.toInt()?.let { Common.toFahrenheit(it) } ?: Common.doubleToFahrenheit(0.0)
                                )
                        }
                    }
                }
            }
            // The turning point of record B is optional, as it is for A, and hintText is updated
            // only when one exists.
            tempData.turningPoint?.apply {
                if (Common.isCelsius) {
                    mViewModel.hintText.value =
                        String.format(
                            mViewModel.getApplication<Application>().getString(R.string.value_format_time_celsius),
                            timeline?.toInt()?.let { Common.formatTime(it) },
                            temperature
                        )
                } else {
                    mViewModel.hintText.value =
                        String.format(
                            mViewModel.getApplication<Application>().getString(R.string.value_format_time_fahrenheit),
                            timeline?.toInt()?.let { Common.formatTime(it) },
                            temperature?.toInt()?.let { Common.toFahrenheit(it) } ?: Common.doubleToFahrenheit(0.0)
                        )
                }
            }
            if (Common.isCelsius) {
                mViewModel.noteText.value =
                    String.format(
                        mViewModel.getApplication<Application>().getString(R.string.value_format_celsius_percentage),
                        bean.roomTemperature,
                        bean.relativeHumidity
                    )
            } else {
                mViewModel.noteText.value =
                    String.format(
                        mViewModel.getApplication<Application>().getString(R.string.value_format_fahrenheit_percentage),
                        bean.roomTemperature?.toInt()?.let { Common.toFahrenheit(it) } ?: Common.doubleToFahrenheit(0.0),
                        bean.relativeHumidity
                    )
            }
            val rawBeanWeight = bean.rawBeanWeight
            val roastBeanWeight = bean.roastBeanWeight
            // Uses the same weight-loss guard and formula as record A; for example, raw 150 and
            // roasted 126 give (150 - 126) * 100 / 150 = 16.
            if (rawBeanWeight != null && roastBeanWeight != null && rawBeanWeight > 0 && rawBeanWeight >= roastBeanWeight) {
                val loss = (rawBeanWeight - roastBeanWeight) * 100 / rawBeanWeight
                mViewModel.labelText.value =
                    String.format(
                        mViewModel.getApplication<Application>().getString(R.string.value_format_float_percentage),
                        loss
                    )
            }
        })

        // Draws series 0 of the shared chart from record A's roast data. The turning point and the
        // yellow point are each wrapped in a one-element list, or passed as null when absent. uidA
        // must be non-null, or the !! throws.
        mViewModel.roastData.observe(
            viewLifecycleOwner,
            Observer { roastData ->
                val curveB = if (roastData.turningPoint != null) listOf(
                    roastData.turningPoint!!
                ) else null
                val curveC = if (roastData.yellowPoint != null) listOf(
                    roastData.yellowPoint!!
                ) else null
                // Set data on chart for series A
                viewBinding.chart.setDataList(
                    0,
                    uidA!!,
                    roastData.heatList,
                    roastData.crackList,
                    curveB,
                    curveC,
                    roastData.totalTime
                )
            })
        // Does the same for series 1 with record B's data and uidB, so both records overlay in one
        // chart.
        mViewModel.secondRoastData.observe(
            viewLifecycleOwner,
            Observer { roastData ->
                val curveB = if (roastData.turningPoint != null) listOf(
                    roastData.turningPoint!!
                ) else null
                val curveC = if (roastData.yellowPoint != null) listOf(
                    roastData.yellowPoint!!
                ) else null
                // Set data on chart for series B
                viewBinding.chart.setDataList(
                    1,
                    uidB!!,
                    roastData.heatList,
                    roastData.crackList,
                    curveB,
                    curveC,
                    roastData.totalTime
                )
            })
        // The four switches and the chart click each get their own handler instance, built with
        // this fragment and the integer given here.
        val checkedChangeListenerAProfile =
            CheckedChangeHandler(this, 0)
        viewBinding.switchAProfile.setOnCheckedChangeListener(checkedChangeListenerAProfile)
        val checkedChangeListenerAValue =
            DispatchCheckedListener(this, 1)
        viewBinding.switchAValue.setOnCheckedChangeListener(checkedChangeListenerAValue)
        val checkedChangeListenerBProfile =
            ChartCheckListenerB(this, 0)
        viewBinding.switchBProfile.setOnCheckedChangeListener(checkedChangeListenerBProfile)
        val roastCheckListenerBValue =
            RoastCheckListener(this, 0)
        viewBinding.switchBValue.setOnCheckedChangeListener(roastCheckListenerBValue)
        val viewClickHandler =
            ViewClickHandler(this, 2)
        viewBinding.chart.setOnClickListener(viewClickHandler)

        // Each text LiveData from here on is copied into exactly one view. None of these observers
        // receives a value before onViewCreated returns, because the view lifecycle has not
        // started yet, so registering them after the record observers loses no update.
        mViewModel.deviceName.observe(viewLifecycleOwner, Observer { name ->
            viewBinding.textView.text = name
        })
        mViewModel.deviceId.observe(viewLifecycleOwner, Observer { id ->
            viewBinding.firstPanel.modelText.text = id
        })
        mViewModel.sessionId.observe(viewLifecycleOwner, Observer { summary ->
            viewBinding.firstPanel.rawWeightText.text = summary
        })
        mViewModel.timeText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.firstPanel.regionText.text = value
        })
        mViewModel.errorMessage.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.firstPanel.processText.text = value
        })
        mViewModel.tempText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.firstPanel.timeText.text = value
        })
        // powerText carries the first-crack text and fanText the second, as the record A observer
        // fills them.
        mViewModel.powerText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.firstPanel.crack1Text.text = value
        })
        mViewModel.fanText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.firstPanel.crack2Text.text = value
        })
        mViewModel.heatText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.firstPanel.turningPointText.text = value
        })
        mViewModel.statusMessage.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.firstPanel.roomText.text = value
        })
        mViewModel.modeText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.firstPanel.lossText.text = value
        })
        // Record B's values start here: its name goes to textView2 and the rest go into
        // secondPanel, in the same order as record A's values go into firstPanel.
        mViewModel.speedText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.textView2.text = value
        })
        mViewModel.drumText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.secondPanel.modelText.text = value
        })
        mViewModel.coolingText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.secondPanel.rawWeightText.text = value
        })
        mViewModel.pressureText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.secondPanel.regionText.text = value
        })
        mViewModel.humidityText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.secondPanel.processText.text = value
        })
        mViewModel.titleText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.secondPanel.timeText.text = value
        })
        mViewModel.subtitleText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.secondPanel.crack1Text.text = value
        })
        mViewModel.footerText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.secondPanel.crack2Text.text = value
        })
        mViewModel.hintText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.secondPanel.turningPointText.text = value
        })
        mViewModel.noteText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.secondPanel.roomText.text = value
        })
        mViewModel.labelText.observe(viewLifecycleOwner, Observer { value ->
            viewBinding.secondPanel.lossText.text = value
        })
    }

    companion object {
        const val INDEX_NONE = 0
    }
}
