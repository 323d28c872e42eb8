/*
 * Shows one shared roast profile, looked up by its cloud id, and lets the user save a copy under a
 * new name. The cloud id is read from the arguments in onCreate. onCreateView builds the view
 * binding and the view model, and onViewCreated relies on both being set by then. onViewCreated
 * observes a stored row from the database and turns it into a ShareProfile, which is kept in the
 * view model and shown in the views. The save button opens a naming dialog; onProfileNameSaved
 * then renames that profile and sends it through ApiManager, and the result LiveData shows a
 * success or error dialog.
 */
package com.norlabex.mars.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import api.ErrorMessages
import app.api.handlers.ApiManager
import app.databinding.ShareProfileDetailBinding
import com.google.gson.Gson
import com.norlabex.mars.adapters.PlannedHeatsAdapter
import com.norlabex.mars.beans.cofeebean.CoffeeRawBean
import com.norlabex.mars.beans.roast.LocaleDictionary
import com.norlabex.mars.beans.roast.ProfileR1
import com.norlabex.mars.beans.roast.ProfileType
import com.norlabex.mars.beans.roast.ShareProfile
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.fragments.dialog.SaveProfileDialog
import com.norlabex.mars.fragments.dialog.SaveProfileDialog.SaveProfileListener
import com.norlabex.mars.viewmodel.ProfileAddCallback
import com.norlabex.mars.viewmodel.ShareProfileViewModel
import com.sandbox.smart.cn.R

/**
 * Also serves as the SaveProfileDialog listener, so a name chosen in that dialog comes back to
 * onProfileNameSaved.
 */
class FragShareProfileDetail : BaseFragment<FragShareProfileDetail.OnFragmentInteractionListener>(), SaveProfileListener {

    /**
     * Set in onAttach, which requires the host context to implement OnFragmentInteractionListener.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! access below depends
     * on running inside that window.
     */
    private var binding: ShareProfileDetailBinding? = null
    /**
     * Assigned in onCreateView only once every view has been found, before onViewCreated uses it.
     */
    private lateinit var viewModel: ShareProfileViewModel
    /**
     * Read once in onCreate; onViewCreated dereferences it with !!, so the fragment must be given
     * KEY_SHARE_PROFILE_CLOUD_ID or it throws a NullPointerException there.
     */
    private var cloudId: String? = null
    private lateinit var plannedHeatsAdapter: PlannedHeatsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cloudId = arguments?.getString("KEY_SHARE_PROFILE_CLOUD_ID")
        arguments?.let {
            it.getString(ARG_PARAM1)
            it.getString(ARG_PARAM2)
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val root = inflater.inflate(R.layout.frag_share_profile_detail, container, false)
        // every view of the layout must be present; the first missing one is reported below
        var id = R.id.btn_save
        // Each lookup sets id before it searches, so when a lookup returns null the block exits
        // early and id still names the missing view for the exception below; views fetched without
        // a val are only checked for presence.
        run findViews@{
            val btnSave = ViewBindings.findChildViewById<Button>(root, id) ?: return@findViews
            id = R.id.layout_crack1_line1
            ViewBindings.findChildViewById<LinearLayout>(root, id) ?: return@findViews
            id = R.id.layout_crack1_line2
            ViewBindings.findChildViewById<LinearLayout>(root, id) ?: return@findViews
            id = R.id.layout_crack2_line1
            ViewBindings.findChildViewById<LinearLayout>(root, id) ?: return@findViews
            id = R.id.layout_crack2_line2
            ViewBindings.findChildViewById<LinearLayout>(root, id) ?: return@findViews
            id = R.id.layout_preheat
            ViewBindings.findChildViewById<LinearLayout>(root, id) ?: return@findViews
            id = R.id.plannedHeatsRecycleView
            val plannedHeatsRecycleView =
                    ViewBindings.findChildViewById<RecyclerView>(root, id) ?: return@findViews
            id = R.id.progressBar
            val progressBar = ViewBindings.findChildViewById<ProgressBar>(root, id) ?: return@findViews
            id = R.id.tv_bean_process
            val tvBeanProcess = ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_bean_region_and_country
            val tvBeanRegionAndCountry = ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_model_voltage_key
            ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_model_voltage_value
            val tvModelVoltageValue = ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_profile_name
            val tvProfileName = ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_raw_beans_weight
            val tvRawBeansWeight = ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_share_time
            val tvShareTime = ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_title_crack1
            ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_title_crack2
            ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_title_planned_heat
            ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_title_preheat
            ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_value_crack1_drum
            val tvValueCrack1Drum = ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_value_crack1_fan
            val tvValueCrack1Fan = ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_value_crack1_heat
            val tvValueCrack1Heat = ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_value_crack1_time
            val tvValueCrack1Time = ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_value_crack2_drum
            val tvValueCrack2Drum = ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_value_crack2_fan
            val tvValueCrack2Fan = ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_value_crack2_heat
            val tvValueCrack2Heat = ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_value_crack2_time
            val tvValueCrack2Time = ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            id = R.id.tv_value_preheat_temp
            val tvValuePreheatTemp = ViewBindings.findChildViewById<TextView>(root, id) ?: return@findViews
            // The cast requires the layout's root element to be a ConstraintLayout, otherwise a
            // ClassCastException is thrown.
            val layout = root as ConstraintLayout
            // The arguments are positional, so their order must match the binding constructor's
            // parameter order.
            binding = ShareProfileDetailBinding(
                    layout, btnSave, plannedHeatsRecycleView, progressBar,
                    tvBeanProcess, tvBeanRegionAndCountry, tvModelVoltageValue, tvProfileName, tvRawBeansWeight,
                    tvShareTime, tvValueCrack1Drum, tvValueCrack1Fan, tvValueCrack1Heat, tvValueCrack1Time,
                    tvValueCrack2Drum, tvValueCrack2Fan, tvValueCrack2Heat, tvValueCrack2Time, tvValuePreheatTemp)
            val application = requireActivity().application
            val factory = ShareProfileViewModel.ShareProfileViewModelFactory(application)
            // The view model is scoped to this fragment and built with the application through the
            // factory.
            viewModel = ViewModelProviders.of(this, factory).get(ShareProfileViewModel::class.java)
            // Returning from inside the block means the throw below is reached only when some view
            // was missing.
            return binding!!.root
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be released; any later binding!!
        // access would throw.
        binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface makes attachment fail with a
        // RuntimeException.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(
                    context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Declares no members; onAttach only checks that the host implements it.
     */
    interface OnFragmentInteractionListener

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding!!.plannedHeatsRecycleView.layoutManager = layoutManager
        val itemAnimator = DefaultItemAnimator()
        binding!!.plannedHeatsRecycleView.itemAnimator = itemAnimator
        // The RecyclerView's own size does not change when the adapter's contents change.
        binding!!.plannedHeatsRecycleView.setHasFixedSize(true)
        val requireContext = requireContext()
        plannedHeatsAdapter = PlannedHeatsAdapter(requireContext)
        binding!!.plannedHeatsRecycleView.adapter = plannedHeatsAdapter
        // The group from the user is copied into the view model. checkPermission is called here
        // and again once the profile is loaded, so it runs again whichever of the two arrives
        // later.
        viewModel.user.observe(
                viewLifecycleOwner,
                Observer {
                    viewModel.group = it.group
                    viewModel.checkPermission()
                })

        val shareCloudId = cloudId!!
        // The query LiveData is created once per view model, so a recreated view observes the same
        // source rather than running a new lookup.
        if (viewModel.localShareProfile == null) {
            viewModel.localShareProfile =
                    viewModel.repository.database.remoteKeysDao.findByCloudId(shareCloudId)
        }
        // Each emission rebuilds the ShareProfile from the stored row; the bean, locale dictionary
        // and profile data columns are JSON strings parsed with Gson.
        viewModel.localShareProfile!!.observe(
            viewLifecycleOwner,
            Observer { share ->
                val shareProfile = ShareProfile()
                shareProfile.profileId = share.cloudId
                shareProfile.profileName = share.name
                shareProfile.profileRole = share.role
                shareProfile.supportModel = share.supportModel
                shareProfile.supportVoltage = share.supportVoltage
                // valueOf throws IllegalArgumentException if the stored string does not match a
                // ProfileType constant name.
                shareProfile.structType = ProfileType.valueOf(share.structType)
                shareProfile.structVersion = share.structVersion
                shareProfile.revision = share.revision
                shareProfile.rawBeanWeight = share.rawBeanWeight
                shareProfile.expectedResult = share.expectedResult
                shareProfile.shareMethod = share.shareMethod
                val gson = Gson()
                shareProfile.coffeeRawBean =
                    gson.fromJson(share.coffeeRawBean, CoffeeRawBean::class.java)
                shareProfile.localeDictionary =
                    gson.fromJson(share.localeDictionary, LocaleDictionary::class.java)
                shareProfile.data = gson.fromJson(share.data, ProfileR1::class.java)

                // Kept in the view model so onProfileNameSaved can rename and upload this same
                // object.
                viewModel.profile = shareProfile
                viewModel.checkPermission()
                // Parsed again here, so the views read separate objects rather than the ones
                // stored in viewModel.profile.
                val coffeeRawBean =
                    gson.fromJson(share.coffeeRawBean, CoffeeRawBean::class.java)
                val data = gson.fromJson(share.data, ProfileR1::class.java)

                val profileVoltage = share.supportVoltage.value
                // A missing region, country or process becomes an empty string, so %s prints
                // nothing for it.
                val region = coffeeRawBean.region?.let { requireContext().resources.getString(it.res)} ?: ""
                val country = coffeeRawBean.country?.let { requireContext().resources.getString(it.res)} ?: ""
                val process = coffeeRawBean.process?.let { requireContext().resources.getString(it.res)} ?: ""
                binding!!.tvProfileName.text = share.name
                // For a weight of 250 this shows the green bean weight label followed by " : 250
                // g"; %d needs rawBeanWeight to be an integer type.
                binding!!.tvRawBeansWeight.text = String.format("%s : %d g", getString(R.string.green_bean_weight), share.rawBeanWeight)
                binding!!.tvShareTime.visibility = View.GONE
                // show model voltage
                binding!!.tvModelVoltageValue.text = String.format("%s %s",  share.supportModel,  profileVoltage)
                // bean region and country
                binding!!.tvBeanRegionAndCountry.text = String.format("%s %s", region, country)
                // bean process
                binding!!.tvBeanProcess.text = String.format("%s", process)
                // When preHeat is null the temperature view keeps the text it already had.
                data.preHeat?.let {
                    // show pre heat value
                    binding!!.tvValuePreheatTemp.text = it.temperature.toString()
                }
                // Each crack block fills its time, heat, fan and drum views from one config; a
                // null config leaves those views untouched.
                data.crackConfig?.let {
                    binding!!.tvValueCrack1Time.text = String.format("%d", it.continuousTime)
                    binding!!.tvValueCrack1Heat.text = String.format("%d", it.heatPower)
                    binding!!.tvValueCrack1Fan.text = String.format("%d", it.fanSpeed)
                    binding!!.tvValueCrack1Drum.text = String.format("%d", it.drumSpeed)
                }
                data.crackConfig2?.let {
                    binding!!.tvValueCrack2Time.text = String.format("%d", it.continuousTime)
                    binding!!.tvValueCrack2Heat.text = String.format("%d", it.heatPower)
                    binding!!.tvValueCrack2Fan.text = String.format("%d", it.fanSpeed)
                    binding!!.tvValueCrack2Drum.text = String.format("%d", it.drumSpeed)
                }
                plannedHeatsAdapter.setData(data.plannedHeats)
                // The whole list is redrawn, since no item-level change is reported.
                plannedHeatsAdapter.notifyDataSetChanged()
            })
        binding!!.btnSave.setOnClickListener {
            // Shown from this fragment's child manager, so the dialog's callback is this fragment
            // and the chosen name comes back through onProfileNameSaved.
            showMessageDialog(SaveProfileDialog(), "FragShareProfileDetail")
        }
        // The save button takes up no space in the layout unless sharing is allowed.
        viewModel.canShare.observe(
                viewLifecycleOwner,
                Observer { canShare ->
                    binding!!.btnSave.visibility = if (canShare) View.VISIBLE else View.GONE

                })
        viewModel.result.observe(
                viewLifecycleOwner,
                Observer {
                    // A null value from contentIfNotHandled is ignored, and only results whose
                    // action is "ADD" show a dialog. A status of 1 shows the success text; any
                    // other status is mapped to a message by ErrorMessages.apiErrorMessage.
                    val result = it.contentIfNotHandled
                    if (result != null && result.action == "ADD") {
                        if (result.status == 1) {
                            val dialog = MessageDialog(getString(R.string.complete), getString(R.string.save_profile_success_info), getString(R.string.ok))
                            showConfirmDialog(dialog, dialog.tag)
                        } else {
                            val dialog = MessageDialog(getString(R.string.notification), ErrorMessages.apiErrorMessage(result.status, requireContext()), getString(R.string.ok))
                            showConfirmDialog(dialog, dialog.tag)
                        }
                    }
                })
        // INVISIBLE keeps the progress bar's space in the layout while it is hidden.
        viewModel.loading.observe(
                viewLifecycleOwner, Observer { loading ->
            binding!!.progressBar.visibility =
                    if (loading) View.VISIBLE else View.INVISIBLE
        })
    }

    /**
     * Does nothing if no profile has loaded yet. Otherwise the profile held in the view model is
     * renamed in place and then sent to addProfile. The callback receives the view model, which is
     * where the result and loading LiveData observed above live.
     */
    override fun onProfileNameSaved(name: String) {
        viewModel.profile?.let {

            val prevRoast = viewModel.profile?.expectedResult?.roastDegreeShell
            val newProfile = viewModel.profile!!
            newProfile.profileName = name

            // postValue is used, so the progress bar appears on the next main-thread dispatch.
            viewModel.loading.postValue(true)
            val json = Gson().toJson(newProfile)
            ApiManager.getInstance()
                    .addProfile(newProfile, ProfileAddCallback(viewModel, newProfile))
        }
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        /**
         * The class's simple name, usable as a tag for this fragment.
         */
        val TAG = FragShareProfileDetail::class.simpleName
    }
}
