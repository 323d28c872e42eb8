/*
 * Keeps a profile-creation screen in step with an activity-scoped CreateProfileActivityViewModel:
 * a radio group of three roast degrees, a spinner of profile types and a spinner of raw bean
 * weights. onCreateView binds the views by hand, and onViewCreated builds the adapters and the
 * label/value lookup maps, then registers LiveData observers tied to the view lifecycle. A change
 * of createProfileType goes through applyProfileType, which locks or unlocks the radios, and the
 * type observer then posts the matching RoastDegree back into the view model. A change of
 * deviceModel swaps the adapter of the weight spinner. Every binding access expects the view to
 * exist, so it must happen between onCreateView and onDestroyView.
 */
package com.norlabex.mars.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewbinding.ViewBindings
import com.google.gson.Gson
import com.norlabex.mars.adapters.PromptSpinnerAdapter
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.viewmodel.CreateProfileActivityViewModel
import com.sandbox.smart.cn.R
import app.databinding.RadioSpinnerBinding

class FragCreateProfileSelectProfileSimple : Fragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Scoped to the activity, so other fragments of the same activity see the same LiveData. It is
     * lazy because requireActivity() would throw if it ran while the fragment is being
     * constructed, before it is attached.
     */
    val viewModel: CreateProfileActivityViewModel by lazy {
        ViewModelProviders.of(
            requireActivity(),
            CreateProfileActivityViewModel.Factory(requireActivity().application)
        ).get(CreateProfileActivityViewModel::class.java)
    }

    /**
     * Set only in onCreateView and cleared in onDestroyView. Every binding!! below throws a
     * NullPointerException if it runs outside that window.
     */
    var binding: RadioSpinnerBinding? = null


    lateinit var profileExampleSelecetAdapter: PromptSpinnerAdapter
    lateinit var r1RawBeanWeightAdapter: PromptSpinnerAdapter
    lateinit var r2RawBeanWeightAdapter: PromptSpinnerAdapter


    /**
     * Built from two resource arrays that are paired by index, for example labels[0] with
     * values[0]. The label map lets a chosen spinner text be turned into a gram value.
     */
    val weightByLabel = LinkedHashMap<String, Int>()
    /**
     * Reverse lookup used to turn the stored rawBeanWeight back into a spinner label when the
     * selection is restored.
     */
    val labelByWeight = LinkedHashMap<Int, String>()
    /**
     * The i-th label of official_selected is paired with the i-th constant of CreateProfileType,
     * so the order of the array must match the order of the enum declaration.
     */
    val typeByLabel = LinkedHashMap<String, CreateProfileActivityViewModel.CreateProfileType>()
    val labelByType = LinkedHashMap<CreateProfileActivityViewModel.CreateProfileType, String>()

    /**
     * Created once and reattached whenever the radios are unlocked. It is detached during
     * programmatic check changes so that those changes are not reported as user input.
     */
    private val checkedChangeListener = RoastDegreeCheckListener(this)


    /**
     * Maps a profile type to the state of the three radios. For Light, Medium and Dark it checks
     * exactly one radio (secondRadio, thirdRadio and firstRadio respectively) and disables all
     * three. Blank clears and enables them. Init clears and disables them.
     */
    fun applyProfileType(roastDegree: CreateProfileActivityViewModel.CreateProfileType) {
        when (roastDegree) {
            CreateProfileActivityViewModel.CreateProfileType.Light -> {
                // Removing the listener first matters: RadioGroup fires its checked-change
                // callback for programmatic isChecked changes too, so the listener would otherwise
                // react to these assignments.
                binding!!.radioGroup.setOnCheckedChangeListener(null)

                binding!!.secondRadio.isEnabled = false
                binding!!.thirdRadio.isEnabled = false
                binding!!.firstRadio.isEnabled = false

                binding!!.secondRadio.isChecked = true
                binding!!.thirdRadio.isChecked = false
                binding!!.firstRadio.isChecked = false
            }
            CreateProfileActivityViewModel.CreateProfileType.Medium -> {
                binding!!.radioGroup.setOnCheckedChangeListener(null)

                binding!!.secondRadio.isEnabled = false
                binding!!.thirdRadio.isEnabled = false
                binding!!.firstRadio.isEnabled = false

                binding!!.secondRadio.isChecked = false
                binding!!.thirdRadio.isChecked = true
                binding!!.firstRadio.isChecked = false
            }
            CreateProfileActivityViewModel.CreateProfileType.Dark -> {
                binding!!.radioGroup.setOnCheckedChangeListener(null)

                binding!!.secondRadio.isEnabled = false
                binding!!.thirdRadio.isEnabled = false
                binding!!.firstRadio.isEnabled = false

                binding!!.secondRadio.isChecked = false
                binding!!.thirdRadio.isChecked = false
                binding!!.firstRadio.isChecked = true
            }
            CreateProfileActivityViewModel.CreateProfileType.Blank -> {
                // Checks are cleared before the listener is reattached at the end of this branch,
                // so that clearing them does not reach checkedChangeListener.
                binding!!.secondRadio.isChecked = false
                binding!!.thirdRadio.isChecked = false
                binding!!.firstRadio.isChecked = false

                binding!!.secondRadio.isEnabled = true
                binding!!.thirdRadio.isEnabled = true
                binding!!.firstRadio.isEnabled = true
                binding!!.radioGroup.setOnCheckedChangeListener(checkedChangeListener)
            }
            CreateProfileActivityViewModel.CreateProfileType.Init -> {
                binding!!.radioGroup.setOnCheckedChangeListener(null)

                binding!!.secondRadio.isEnabled = false
                binding!!.thirdRadio.isEnabled = false
                binding!!.firstRadio.isEnabled = false

                binding!!.secondRadio.isChecked = false
                binding!!.thirdRadio.isChecked = false
                binding!!.firstRadio.isChecked = false
            }
            else -> {
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.frag_create_profile_select_profile_simple, container, false)
        // Every child view is required; the first missing one is reported by its resource name.
        var missingId = R.id.id_tv_name4
        if (ViewBindings.findChildViewById<TextView>(view, R.id.id_tv_name4) != null) {
            missingId = R.id.ly_header
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.ly_header) != null) {
                missingId = R.id.ly_select_degree
                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.ly_select_degree) != null) {
                    missingId = R.id.rdobtn_dark
                    val darkButton = ViewBindings.findChildViewById<RadioButton>(view, R.id.rdobtn_dark)
                    if (darkButton != null) {
                        missingId = R.id.rdobtn_group
                        val radioGroup = ViewBindings.findChildViewById<RadioGroup>(view, R.id.rdobtn_group)
                        if (radioGroup != null) {
                            missingId = R.id.rdobtn_light
                            val lightButton = ViewBindings.findChildViewById<RadioButton>(view, R.id.rdobtn_light)
                            if (lightButton != null) {
                                missingId = R.id.rdobtn_medium
                                val mediumButton =
                                    ViewBindings.findChildViewById<RadioButton>(view, R.id.rdobtn_medium)
                                if (mediumButton != null) {
                                    missingId = R.id.sp_profile_sample
                                    val profileSampleSpinner =
                                        ViewBindings.findChildViewById<Spinner>(view, R.id.sp_profile_sample)
                                    if (profileSampleSpinner != null) {
                                        missingId = R.id.sp_raw_beans_weight
                                        val rawBeansWeightSpinner =
                                            ViewBindings.findChildViewById<Spinner>(view, R.id.sp_raw_beans_weight)
                                        if (rawBeansWeightSpinner != null) {
                                            missingId = R.id.tv_degree_key
                                            if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_degree_key) != null) {
                                                missingId = R.id.tv_profile_example_key
                                                if (ViewBindings.findChildViewById<TextView>(
                                                        view,
                                                        R.id.tv_profile_example_key
                                                    ) != null
                                                ) {
                                                    missingId = R.id.tv_raw_beans_weight_key
                                                    if (ViewBindings.findChildViewById<TextView>(
                                                            view,
                                                            R.id.tv_raw_beans_weight_key
                                                        ) != null
                                                    ) {
                                                        // Only these seven views are passed into the
                                                        // binding; the label and container views above are
                                                        // checked for presence only. The cast throws
                                                        // ClassCastException if the layout root is not a
                                                        // ConstraintLayout.
                                                        val root = view as ConstraintLayout
                                                        binding = RadioSpinnerBinding(
                                                            root,
                                                            darkButton,
                                                            radioGroup,
                                                            lightButton,
                                                            mediumButton,
                                                            profileSampleSpinner,
                                                            rawBeansWeightSpinner
                                                        )
                                                        return root
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, for example on the back stack. Dropping the reference
        // lets the old views be collected, and any later binding!! fails fast.
        binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        profileExampleSelecetAdapter = PromptSpinnerAdapter(
            requireContext(),
            resources.getStringArray(R.array.official_selected)
        )
        r1RawBeanWeightAdapter = PromptSpinnerAdapter(
            requireContext(),
            resources.getStringArray(R.array.add_save_r1_profile_raw_bean_weight_with_g)
        )
        r2RawBeanWeightAdapter = PromptSpinnerAdapter(
            requireContext(),
            resources.getStringArray(R.array.create_r2_profile_raw_bean_weight_with_g)
        )
        // If labels is longer than values, values[i] throws ArrayIndexOutOfBoundsException. A
        // duplicate label overwrites the earlier weight but keeps its first position in the
        // LinkedHashMap.
        val values: IntArray = resources.getIntArray(R.array.create_profile_raw_bean_weight)
        val labels = resources.getStringArray(R.array.create_profile_raw_bean_weight_with_g)
        // These fields outlive the view, so when the view is recreated the same keys are put again
        // and overwrite the old entries instead of growing the maps.
        for (i in labels.indices) {
            weightByLabel.put(labels[i], values[i])
            labelByWeight.put(values[i], labels[i])
        }
        Gson().toJson(weightByLabel)
        val types = resources.getStringArray(R.array.official_selected)
        for (i in types.indices) {
            // values()[i] throws if official_selected has more entries than CreateProfileType has
            // constants.
            typeByLabel.put(types[i], CreateProfileActivityViewModel.CreateProfileType.values()[i])
            labelByType.put(
                CreateProfileActivityViewModel.CreateProfileType.values()[i],
                types[i]
            )
        }

        binding!!.firstSpinner.adapter = profileExampleSelecetAdapter
        // The spinner selection is restored from the current type by looking up its label and then
        // that label's position in the adapter.
        viewModel.createProfileType.value?.let {
            binding!!.firstSpinner.setSelection(profileExampleSelecetAdapter.getPosition(labelByType[it]))
        }
        // With no stored degree, the radios fall back to Blank: unchecked, enabled and listening.
        viewModel.roastDegree.value?.let {
            when (it) {
                RoastDegree.Light -> applyProfileType(CreateProfileActivityViewModel.CreateProfileType.Light)
                RoastDegree.Medium -> applyProfileType(CreateProfileActivityViewModel.CreateProfileType.Medium)
                RoastDegree.Dark -> applyProfileType(CreateProfileActivityViewModel.CreateProfileType.Dark)
                RoastDegree.GA -> TODO()
            }
        } ?: run {
            applyProfileType(CreateProfileActivityViewModel.CreateProfileType.Blank)
        }
        // The R1 list is shown first; the deviceModel observer replaces it once a model value is
        // delivered.
        binding!!.secondSpinner.adapter = r1RawBeanWeightAdapter
        viewModel.deviceModel.observe(viewLifecycleOwner, Observer {
            it?.let {
                when (it) {
                    DeviceModel.R1 -> {
                        binding!!.secondSpinner.adapter = r1RawBeanWeightAdapter
                        // The stored weight is translated through labelByWeight, which was built
                        // from create_profile_raw_bean_weight_with_g. The selection is found only
                        // if that label also appears in the device-specific array.
                        viewModel.rawBeanWeight.value?.let {
                            binding!!.secondSpinner.setSelection(
                                r1RawBeanWeightAdapter.getPosition(
                                    labelByWeight[it]
                                )
                            )
                        }
                    }
                    DeviceModel.R2 -> {
                        binding!!.secondSpinner.adapter = r2RawBeanWeightAdapter
                        viewModel.rawBeanWeight.value?.let {
                            binding!!.secondSpinner.setSelection(
                                r2RawBeanWeightAdapter.getPosition(
                                    labelByWeight[it]
                                )
                            )
                        }
                    }
                    DeviceModel.R3 -> TODO()
                    DeviceModel.OTHER -> TODO()
                }
            }

        })

        viewModel.localProfile.observe(viewLifecycleOwner, Observer {
            it?.data
        })
        viewModel.createProfileType.observe(viewLifecycleOwner, Observer {
                    // Each preset first updates the radios and then posts the matching degree.
                    // postValue hands the value to the main thread, so roastDegree changes after
                    // this callback returns, not during it.
                    when (it) {
                        CreateProfileActivityViewModel.CreateProfileType.Light -> {
                            applyProfileType(it)
                            viewModel.roastDegree.postValue(RoastDegree.Light)
                        }
                        CreateProfileActivityViewModel.CreateProfileType.Medium -> {
                            applyProfileType(it)
                            viewModel.roastDegree.postValue(RoastDegree.Medium)
                        }
                        CreateProfileActivityViewModel.CreateProfileType.Dark -> {
                            applyProfileType(it)
                            viewModel.roastDegree.postValue(RoastDegree.Dark)
                        }

                        CreateProfileActivityViewModel.CreateProfileType.Blank -> {
                            applyProfileType(it)
                            // Blank clears the degree, so the user's choice from the unlocked
                            // radios becomes the only source of it.
                            viewModel.roastDegree.postValue(null)
                        }
                        CreateProfileActivityViewModel.CreateProfileType.Init -> {
                            applyProfileType(it)
                            TODO()
                        }
                        else -> applyProfileType(it)
                    }
        })
        viewModel.roastDegree.observe(viewLifecycleOwner, Observer {
            it?.name
        })
        viewModel.rawBeanWeight.observe(viewLifecycleOwner, Observer {
            it?.let {

            }
        })

        // The item listeners are attached only after the adapters and the initial selections above
        // are in place.
        binding!!.secondSpinner.onItemSelectedListener = CreateProfileSimpleItemListener(this)
        binding!!.firstSpinner.onItemSelectedListener = CreateProfileTypeSpinnerListener(this)

        // This runs last and synchronously, so when onViewCreated returns the radios are unchecked
        // and disabled with no listener. The LiveData observers registered above deliver their
        // current values only once viewLifecycleOwner reaches STARTED, which is after this method.
        // At that point the createProfileType observer re-applies the stored type over this Init
        // state.
        applyProfileType(CreateProfileActivityViewModel.CreateProfileType.Init)
    }
}
