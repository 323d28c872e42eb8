/*
 * Form fragment for the coffee-bean part of profile creation: process, region and country, device
 * model, device voltage and profile name. onCreateView inflates the layout, checks that each
 * required view exists and builds the binding. onViewCreated then fills the two spinners from
 * string arrays and restores earlier input from the activity-scoped view model. Only after that
 * does it attach the listeners that report later changes, so every step after onCreateView depends
 * on binding being set.
 */
package com.norlabex.mars.fragments

import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewbinding.ViewBindings
import com.norlabex.mars.adapters.PromptSpinnerAdapter
import com.norlabex.mars.decorators.SpinnerBeanProcess
import com.norlabex.mars.decorators.SpinnerBeanRegion
import com.norlabex.mars.viewmodel.CreateProfileActivityViewModel
import com.sandbox.smart.cn.R
import app.databinding.InputRowBinding
import app.databinding.SpinnerFormBinding
import app.databinding.SpinnerItemBinding
import app.databinding.SpinnerTitleBinding

/**
 * Relies on onCreateView running before onViewCreated, because the latter dereferences binding
 * with !!.
 */
class FragCreateProfileInputCoffeeBeanData : Fragment() {
  companion object {
    /** Tag of the listeners' log lines. */
    const val ZERO = "FragCreateProfileInputCoffeeBeanData"
  }

  /**
   * Set only when every required view is found, and cleared in onDestroy.
   */
  var binding: SpinnerFormBinding? = null

  /**
   * Scoped to the activity, so other fragments of the same activity share the same profile data.
   * Being lazy, it first calls requireActivity on first use, which must come after the fragment is
   * attached.
   */
  val viewModel by lazy {
    ViewModelProviders.of(requireActivity(),
      CreateProfileActivityViewModel.Factory(requireActivity().application)
    )
      .get(CreateProfileActivityViewModel::class.java)
  }

  /**
   * Assigned in onViewCreated; reading either adapter earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var deviceModelAdapter: PromptSpinnerAdapter
  lateinit var deviceVoltageAdapter: PromptSpinnerAdapter

  /**
   * Maps each voltage label to the code at the same index in device_voltage_code. It stays empty
   * if the two arrays differ in length.
   */
  val deviceVoltageCodes = HashMap<String, String>()

  /**
   * Shows the label in a muted colour followed by a red asterisk marking the field as required.
   */
  fun formatRequiredLabel(labelText: String): Spanned {
    val source =
      "<font color = '#A59885'> $labelText</font> <font color = '#DF7777'> * </font>"
    return Html.fromHtml(source)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val v =
      inflater.inflate(R.layout.frag_create_profile_input_coffee_bean_data, container, false)
    // id of the view whose absence is reported
    var missingId = R.id.id_tv_name4
    // Every level sets missingId before its lookup, so the first absent view is the one reported.
    // For example, if ly_bean_region is absent, the exit path names ly_bean_region and skips the
    // later checks.
    if (ViewBindings.findChildViewById<TextView>(v, R.id.id_tv_name4) != null) {
      missingId = R.id.ly_bean_process
      val spinnerProcess = ViewBindings.findChildViewById<SpinnerBeanProcess>(v, R.id.ly_bean_process)
      if (spinnerProcess != null) {
        missingId = R.id.ly_bean_region
        val spinnerRegion = ViewBindings.findChildViewById<SpinnerBeanRegion>(v, R.id.ly_bean_region)
        if (spinnerRegion != null) {
          missingId = R.id.ly_device_type
          val deviceTypeBinding = ViewBindings.findChildViewById<View>(v, R.id.ly_device_type)
          if (deviceTypeBinding != null) {
            // The device type include has its own missing-ID tracking and throws right away
            // instead of falling through.
            var deviceTypeMissingId = R.id.sp_device_model
            val deviceModelSpinner =
              ViewBindings.findChildViewById<Spinner>(deviceTypeBinding, R.id.sp_device_model)
            var deviceTypeKey: TextView? = null
            if (deviceModelSpinner != null) {
              deviceTypeMissingId = R.id.tv_device_type_key
              deviceTypeKey =
                ViewBindings.findChildViewById<TextView>(deviceTypeBinding, R.id.tv_device_type_key)
            }
            if (deviceModelSpinner == null || deviceTypeKey == null) {
              val resourceName = deviceTypeBinding.resources.getResourceName(deviceTypeMissingId)
              throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            // The cast requires the include's root to be a LinearLayout; any other type throws
            // ClassCastException.
            val spinnerFilter =
              SpinnerItemBinding(deviceTypeBinding as LinearLayout, deviceModelSpinner, deviceTypeKey)
            missingId = R.id.ly_device_voltage
            val deviceVoltageBinding = ViewBindings.findChildViewById<View>(v, R.id.ly_device_voltage)
            if (deviceVoltageBinding != null) {
              val spinnerSort = SpinnerTitleBinding.bind(deviceVoltageBinding)
              missingId = R.id.ly_profile_name
              val profileNameInput = ViewBindings.findChildViewById<View>(v, R.id.ly_profile_name)
              if (profileNameInput != null) {
                val profileNameEdit =
                  ViewBindings.findChildViewById<EditText>(profileNameInput, R.id.ed_profile_name)
                if (profileNameEdit == null) {
                  val resourceName =
                    profileNameInput.resources.getResourceName(R.id.ed_profile_name)
                  throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                // As with the device type row, the include's root must be a LinearLayout.
                val spinnerSearch = InputRowBinding(profileNameInput as LinearLayout, profileNameEdit)
                missingId = R.id.tv_profile_name
                val profileNameLabel = ViewBindings.findChildViewById<TextView>(v, R.id.tv_profile_name)
                if (profileNameLabel != null) {
                  // The fragment layout's root must be a FrameLayout for this cast to succeed.
                  binding = SpinnerFormBinding(
                    v as FrameLayout,
                    spinnerProcess,
                    spinnerRegion,
                    spinnerFilter,
                    spinnerSort,
                    spinnerSearch,
                    profileNameLabel
                  )

                  return v
                }
              }
            }
          }
        }
      }
    }
    // Reached when any lookup in the chain returns null. The message holds the full resource name
    // of that ID.
    val resourceName = v.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Drops the reference; the next onCreateView builds a fresh binding.
    this.binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    deviceModelAdapter = PromptSpinnerAdapter(
      requireContext(),
      resources.getStringArray(R.array.device_models)
    )

    deviceVoltageAdapter = PromptSpinnerAdapter(
      requireContext(),
      resources.getStringArray(R.array.device_voltage_list)
    )

    // Throws NullPointerException if binding was never set.
    binding!!.spinnerFilter.spinner.adapter = deviceModelAdapter
    binding!!.spinnerSort.spinner.adapter = deviceVoltageAdapter

    val voltageList =
      resources.getStringArray(R.array.device_voltage_list)
    val voltageCodes =
      requireContext().resources.getStringArray(R.array.device_voltage_code)
    // Codes are paired with labels by index only. With labels [a, b] and codes [x, y], a maps to x
    // and b maps to y.
    if (voltageList.size == voltageCodes.size) {
      for (i in voltageList.indices) {
        deviceVoltageCodes[voltageList[i]] = voltageCodes[i]
      }
    }

    // The text is restored before the watcher is added below, so filling it in here does not
    // notify the watcher.
    viewModel.profileName.value?.let {
      binding!!.spinnerSearch.inputField.setText(it)
    }

    // The saved model name and voltage value are located in their adapters and selected before the
    // selection listeners are attached.
    binding!!.spinnerFilter.spinner.setSelection(deviceModelAdapter.getPosition(viewModel.deviceModel.value?.name))
    binding!!.spinnerSort.spinner.setSelection(deviceVoltageAdapter.getPosition(viewModel.deviceVoltage.value?.value))


    viewModel.coffeeRawBean.value?.let {
      // The region is restored only when both the region and the country are present.
      it.region?.let { beanRegion ->
        it.country?.let { beanCountry ->
          binding!!.spinnerRegion.setBeanRegion(beanRegion, beanCountry)
        }
      }
      // A saved process is handed to the process spinner, which chooses its entry.
      it.process?.let { process ->
        binding!!.spinnerProcess.setProcess(process)
      }
    }

    // From here on, user edits are reported through the listener classes, which take this fragment
    // as their argument.
    binding!!.spinnerSearch.inputField.addTextChangedListener(
      CoffeeBeanTextWatcher(
        this
      )
    )
    binding!!.spinnerFilter.spinner.onItemSelectedListener =
      CoffeeBeanDeviceModelListener(this)

    binding!!.spinnerSort.spinner.onItemSelectedListener =
      DeviceVoltageSelectListener(this)

    binding!!.spinnerRegion.setCallback(RegionCountrySelectListener(this))
    binding!!.spinnerProcess.setProcessChangeListener(CoffeeProcessSelectListener(this))

    // All three required fields get the same muted label with a red asterisk.
    binding!!.label.text =
      formatRequiredLabel(getString(R.string.profile_name))
    binding!!.spinnerFilter.titleView.text =
      formatRequiredLabel(getString(R.string.device_type))

    binding!!.spinnerSort.titleView.text =
      formatRequiredLabel(getString(R.string.device_voltage))
  }
}
