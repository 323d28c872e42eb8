/*
 * Shows the details of one shared roast result, looked up by a cloud id passed in the fragment
 * arguments, and lets the user save its profile. onCreate reads the id, onCreateView builds the
 * binding and a fragment-scoped AdminShareViewModel, and onViewCreated wires the observers. The
 * stored result row fills the text fields and the roast chart, while canShare, result and loading
 * drive the save button, the outcome dialogs and the progress bar. Saving goes through
 * onProfileNameSaved, which renames the view model's profile and sends it to CloudApi. Both the
 * user and result observers update the view model before calling checkPermission.
 */
package com.norlabex.mars.fragments

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import api.ErrorMessages
import api.ShareResponse
import app.api.handlers.ApiManager as CloudApi
import com.norlabex.mars.Common
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.fragments.dialog.SaveProfileDialog
import com.norlabex.mars.subactivity.ShareInboxActivity
import com.norlabex.mars.viewmodel.AdminProfileAddCallback
import com.norlabex.mars.viewmodel.AdminShareViewModel
import com.sandbox.smart.cn.R
import app.databinding.ResultChartBinding
import app.listeners.MultiClickListener
import java.util.Date

/**
 * Acts as the save-profile dialog's listener, so a name chosen there comes back through
 * onProfileNameSaved.
 */
class FragShareResultDetail : BaseFragment<FragShareResultDetail.OnFragmentInteractionListener>(),
    SaveProfileDialog.SaveProfileListener {

    lateinit var navController: NavController
    lateinit var dataBinding: ResultChartBinding

    /**
     * Empty until onCreate reads the argument, and stays empty when the argument is missing.
     */
    var cloudId: String = ""
    lateinit var viewModel: AdminShareViewModel
    var listener: OnFragmentInteractionListener? = null

    /**
     * Does nothing when the view model holds no profile yet, which is the case until the result
     * observer has stored one. The name is written into the profile before the upload, so the
     * request carries the new name. Loading is posted first, so the loading observer shows the
     * progress bar while the request runs.
     */
    override fun onProfileNameSaved(name: String) {
        viewModel.profile?.run {
            profileName = name
            viewModel.loading.postValue(true)
            CloudApi.getInstance().addProfile(this, AdminProfileAddCallback(this, viewModel))
        }
    }

    /**
     * The host must implement the interface, or attaching fails with a RuntimeException. The
     * listener is only assigned after that check passes.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is OnFragmentInteractionListener) {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one the caller put into the arguments bundle.
        cloudId = arguments?.getString("KEY_SHARE_RESULT_CLOUD_ID") ?: ""
        navController = NavHostFragment.findNavController(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The binding is inflated without attaching it, because the fragment manager adds the
        // returned root itself.
        dataBinding = ResultChartBinding.inflate(inflater, container, false)
        // A lifecycle owner is needed for LiveData bound in the layout to push updates into the
        // views.
        dataBinding.lifecycleOwner = this
        if (context == null) return dataBinding.root
        val app = requireActivity().application
        // The factory gets the application. The provider keys the model to this fragment, so it
        // outlives view recreation.
        viewModel = ViewModelProviders.of(this,
            AdminShareViewModel.AdminShareViewModelFactory(app)).get(AdminShareViewModel::class.java)
        dataBinding.bindViewModel()
        return dataBinding.root
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        (requireActivity() as ShareInboxActivity).mToolbar.visibility = View.VISIBLE
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each user change updates the group and checks the permission again.
        viewModel.user.observe(viewLifecycleOwner) { user ->
            viewModel.run {
                group = user.group
                checkPermission()
            }
        }
        // The shared result is loaded only once per view model
        if (viewModel.profileSummary == null) {
            viewModel.profileSummary = viewModel.repository.database.getSearchHistoryDao().findByCloudId(cloudId)
        }
        // The source is non-null at this point, because the block above assigned it whenever it
        // was missing.
        viewModel.profileSummary!!.observe(viewLifecycleOwner) { chart ->
            // The row is gone (deleted meanwhile): nothing to show.
            chart ?: return@observe
            // name holds the chart's profile object, not a string; its profileName, supportVoltage
            // and supportModel feed the texts below.
            val name = chart.profile
            chart.uid?.let {
                it.toInt()
                DEFAULT_CODE
            }
            // The profile is stored before checkPermission so the recomputed state reflects the shown
            // result.
            viewModel.run {
                profile = chart.profile
                checkPermission()
            }
            dataBinding.tvProfileName.text = name.profileName
            // When the green weight is null, the field keeps whatever text it had. Otherwise it
            // shows one decimal place, so 152.37 becomes "…: 152.4g".
            chart.userData.rawBeanWeight?.let { rawBeanWeight ->
                val rawBeanWeightDouble = rawBeanWeight.toDouble()
                dataBinding.tvGreenBeanWeight.text = String.format(
                    "%s: %.1fg",
                    getString(R.string.green_bean_weight),
                    rawBeanWeightDouble
                )
            }
            val deviceVoltage =
                String.format("%s：", getString(R.string.device_and_voltage))
            dataBinding.resultInfo.deviceText.text = deviceVoltage
            // A voltage equal to DeviceVoltage.GA.value is swapped for the localized voltage_GA
            // text. Any other value is shown as stored, after the model name and a space.
            var voltage: String? = name.supportVoltage.value
            voltage.run {
                voltage = if (this == DeviceVoltage.GA.value) {
                    getString(R.string.voltage_GA)
                } else {
                    this
                }
                dataBinding.resultInfo.modelText.text = String.format("%s %s", name.supportModel.name, voltage)
            }
            // The view named rawWeightText receives the roast end time, formatted with
            // Common.dateFormat, with a clock icon placed at its left.
            dataBinding.resultInfo.rawWeightText.text = Common.dateFormat.format(Date(chart.roastData.endTime))
            dataBinding.resultInfo.rawWeightText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_icon_time, 0, 0, 0
            )
            // A missing bean, a missing region or a missing resource id all fall back to the
            // region_GA text; country follows the same rule with country_GA.
            val region: String = (chart.userData.coffeeRawBean?.region?.res?.let {
                getString(it)
            }) ?: getString(R.string.region_GA)
            val country: String = (chart.userData.coffeeRawBean?.country?.res?.let {
                getString(it)
            }) ?: getString(R.string.country_GA)
            dataBinding.resultInfo.regionText.text = String.format("%s %s", region, country)
            // The process text falls back to process_GA both when the bean is null and when its
            // process is null.
            dataBinding.resultInfo.processText.text = chart.userData.coffeeRawBean?.let { bean ->
                bean.process?.run {
                    this.res.let {
                        getString(it)
                    }
                } ?: getString(R.string.process_GA)
            } ?: getString(R.string.process_GA)
            // In Celsius mode endTemperature is passed as stored. In Fahrenheit mode it is
            // converted, and a null temperature prints the literal 32 without conversion.
            val t2r = Common.formatTime(chart.roastData.totalTime)
            if (Common.isCelsius) {
                dataBinding.resultInfo.timeText.text = String.format(
                    getString(R.string.value_format_time_celsius),
                    t2r,
                    chart.roastData.endTemperature
                )
            } else {
                dataBinding.resultInfo.timeText.text = String.format(
                    getString(R.string.value_format_time_fahrenheit),
                    t2r,
                    chart.roastData.endTemperature?.let { Common.toFahrenheit(it.toDouble()) } ?: 32
                )
            }
            // fc is reused, so the second crack overwrites the first crack's formatted time; each
            // text view is set before that happens.
            var fc = "--"
            // crackList must be non-null, because the !! operator throws on null. With an empty
            // list both crack fields keep their previous text, and with one entry only crack1Text
            // is filled.
            if (chart.roastData.crackList!!.isNotEmpty()) {
                chart.roastData.crackList!![0].run {
                    fc = timeline?.let { Common.formatTime(it) } ?: "--"
                    if (Common.isCelsius) {
                        dataBinding.resultInfo.crack1Text.text = String.format(
                            getString(R.string.value_format_time_celsius),
                            fc,
                            temperature
                        )
                    } else {
                        // A null crack temperature is treated as 32.0 before conversion, so it
                        // prints 32's Fahrenheit value.
                        dataBinding.resultInfo.crack1Text.text = String.format(
                            getString(R.string.value_format_time_fahrenheit),
                            fc,
                            Common.toFahrenheit(temperature?.toDouble() ?: 32.0)
                        )
                    }
                }
            }
            if (chart.roastData.crackList!!.size > 1) {
                chart.roastData.crackList!![1].run {
                    fc = timeline?.let { Common.formatTime(it) } ?: "--"
                    if (Common.isCelsius) {
                        dataBinding.resultInfo.crack2Text.text = String.format(
                            getString(R.string.value_format_time_celsius),
                            fc,
                            temperature
                        )
                    } else {
                        dataBinding.resultInfo.crack2Text.text = String.format(
                            getString(R.string.value_format_time_fahrenheit),
                            fc,
                            Common.toFahrenheit(temperature?.toDouble() ?: 32.0)
                        )
                    }
                }
            }
            // The turning-point text is only set when both the turning point and its timeline
            // exist.
            chart.roastData.turningPoint?.run {
                timeline?.let { time ->
                    val strFormatTurn = Common.formatTime(time)

                    if (Common.isCelsius) {
                        dataBinding.resultInfo.turningPointText.text = String.format(
                            getString(R.string.value_format_time_celsius),
                            strFormatTurn,
                            chart.roastData.turningPoint?.temperature
                        )
                    } else {
                        dataBinding.resultInfo.turningPointText.text = String.format(
                            getString(R.string.value_format_time_fahrenheit),
                            strFormatTurn,
                            Common.toFahrenheit(chart.roastData.turningPoint?.temperature?.toDouble() ?: 32.0)
                        )
                    }
                }
            }
            if (Common.isCelsius) {
                dataBinding.resultInfo.roomText.text = String.format(
                    getString(R.string.value_format_celsius_percentage),
                    chart.userData.roomTemperature,
                    chart.userData.relativeHumidity
                )
            } else {
                // Humidity is shown unchanged in both unit modes; only the room temperature is
                // converted, with null read as 32.0.
                dataBinding.resultInfo.roomText.text = String.format(
                    getString(R.string.value_format_fahrenheit_percentage),
                    Common.toFahrenheit(chart.userData.roomTemperature?.toDouble() ?: 32.0),
                    chart.userData.relativeHumidity
                )
            }
            // Either weight may be null here, as in the green-weight line above.
            val gb = chart.userData.rawBeanWeight
            val rb = chart.userData.roastBeanWeight
            // A missing or zero green weight, or a roasted weight above the green weight, gets
            // text instead of a percentage.
            if (gb != null && rb != null && gb > 0 && gb >= rb) {
                // Weight loss in percent of the green bean weight
                val amount: Double = (gb - rb) * 100 / gb
                dataBinding.resultInfo.lossText.text = String.format(
                    getString(R.string.value_format_float_percentage), amount
                )
            } else {
                dataBinding.resultInfo.lossText.text = "Unexpected"
            }
            // The chart is sized from the heat list's length, so heatList must be non-null before
            // initView runs.
            dataBinding.roastChart.initView(true, chart.roastData.heatList!!.size)
            // The optional turning and yellow points are passed as lists of at most one entry,
            // empty when absent.
            val turningPoints = chart.roastData.turningPoint?.let { listOf(it) } ?: emptyList()
            val yellowPoints = chart.roastData.yellowPoint?.let { listOf(it) } ?: emptyList()
            dataBinding.roastChart.setDataList(
                chart.roastData.heatList,
                chart.roastData.crackList,
                turningPoints,
                yellowPoints,
                true
            )
            // The data change is announced and the view is then invalidated so the chart redraws
            // with the new lists.
            dataBinding.roastChart.notifyDataSetChanged()
            dataBinding.roastChart.invalidate()
        }

        // The chart's click handler is given this fragment and the code 5; the save button's
        // handler below gets code 6.
        dataBinding.roastChart.setOnClickListener(
            MultiClickListener(
                this,
                5
            )
        )
        dataBinding.btnSave.setOnClickListener(ViewClickHandler(this, 6))

        // GONE removes the save button from the layout entirely when sharing is not allowed.
        viewModel.canShare.observe(viewLifecycleOwner) { isEnabled ->
            if (isEnabled) dataBinding.btnSave.visibility = View.VISIBLE
            else dataBinding.btnSave.visibility = View.GONE
        }
        // Only responses whose action is "ADD" open a dialog. Status 1 shows the success message,
        // and any other status shows the text ErrorMessages.apiErrorMessage maps it to. A null
        // content is skipped.
        viewModel.result.observe(viewLifecycleOwner) { userEvent ->
            val userContent = userEvent.contentIfNotHandled as ShareResponse?
            userContent?.run {
                if (this.action == "ADD") {
                    if (this.status == 1) {
                        val dialog: MessageDialog = MessageDialog(
                            this@FragShareResultDetail.requireContext()
                                .getString(R.string.done_save),
                            this@FragShareResultDetail.requireContext()
                                .getString(R.string.save_profile_success),
                            this@FragShareResultDetail.requireContext()
                                .getString(R.string.ok))
                        showConfirmDialog(dialog, dialog.tag)
                    } else {
                        val dialog: MessageDialog = MessageDialog(
                            this@FragShareResultDetail.requireContext()
                                .getString(R.string.notification), ErrorMessages.apiErrorMessage(
                                this.status, this@FragShareResultDetail.requireContext()),
                            this@FragShareResultDetail.requireContext()
                                .getString(R.string.ok))
                        showConfirmDialog(dialog, dialog.tag)
                    }
                }
            }
        }
        // INVISIBLE keeps the progress bar's space in the layout while it is hidden.
        viewModel.loading.observe(viewLifecycleOwner) { isEnabled ->
            if (isEnabled) dataBinding.progressLoading.visibility = View.VISIBLE
            else dataBinding.progressLoading.visibility = View.INVISIBLE
        }
    }

    /**
     * Has no members; it only marks hosts that onAttach accepts.
     */
    interface OnFragmentInteractionListener

    companion object {
        @JvmField
        val DEFAULT_CODE: Int = 0
    }
}
