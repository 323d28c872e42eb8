/*
 * Filter page where the user narrows a search over their own profiles by roast degree, bean
 * region, bean process and weight range. onCreateView inflates the layout and binds views by hand.
 * onViewCreated then resets the view model's role and weight defaults, fills both spinners, builds
 * name/code maps and wires each control to the view model. The view model's weightLabel and
 * degreeValid feed back into the weight text and the search button's enabled state. Both back
 * press and the toolbar home item navigate to the profile list. The binding is usable only between
 * onCreateView and onDestroyView.
 */
package com.norlabex.mars.fragments

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import com.google.gson.Gson
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.subactivity.MineActivity
import com.norlabex.mars.viewmodel.SearchProfileViewModel
import com.norlabex.mars.fragments.dialog.RawBeanWeightSelectorMethod
import com.norlabex.mars.fragments.dialog.WeightSelectorDialog
import com.sandbox.smart.cn.R
import app.databinding.CheckboxSettingsBinding

/**
 * Filter page for searching the user's own profiles.
 */
class FragSearchMineProfile : Fragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * The property getter would otherwise compile to getViewModel(), which clashes on the JVM with
     * the explicit getViewModel() below, so it is given another name.
     */
    @get:JvmName("viewModelLazy")
    val viewModel : SearchProfileViewModel by lazy {
        // The view model is scoped to this fragment, so it outlives view recreation but not the
        // fragment; the factory is given the application.
        ViewModelProviders.of(this,
            SearchProfileViewModel.Factory(requireActivity().application
        )).get(SearchProfileViewModel :: class.java)
    }

    val navController: NavController by lazy {
        NavHostFragment.findNavController(this)
    }

    /**
     * Display name to code, filled in onViewCreated; public so other classes holding this fragment
     * can read it.
     */
    val regionToCode: HashMap<String, String> = HashMap()
    val processToCode: HashMap<String, String> = HashMap()

    /**
     * Reverse maps, code to display name; a repeated code keeps the last name seen.
     */
    private val regionCodeToName: HashMap<String, String> = HashMap()
    private val processCodeToName: HashMap<String, String> = HashMap()
    /**
     * Returns the view model for the fragment.
     * @return SearchProfileViewModel
     */
    fun getViewModel() : SearchProfileViewModel {
        return viewModel
    }

    /**
     * Inherited from OnCheckedChangeListener
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // A checked box adds its degree and an unchecked one removes it; ids outside the three
        // degree boxes change nothing, but validity is still recomputed below.
        if (isChecked){
            when (buttonView?.id){
                R.id.cb_light_roast -> viewModel.addDegree(RoastDegree.Light)
                R.id.cb_medium_profile -> viewModel.addDegree(RoastDegree.Medium)
                R.id.cb_dark_profile -> viewModel.addDegree(RoastDegree.Dark)
            }
        }else{
            when (buttonView?.id){
                R.id.cb_light_roast -> viewModel.removeDegree(RoastDegree.Light)
                R.id.cb_medium_profile -> viewModel.removeDegree(RoastDegree.Medium)
                R.id.cb_dark_profile -> viewModel.removeDegree(RoastDegree.Dark)
            }
        }
        viewModel.updateDegreeValid()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered with this fragment as lifecycle owner and enabled from the start, so while
        // the fragment is active, back navigates to the profile list with a null argument instead
        // of simply popping.
        requireActivity()
                .onBackPressedDispatcher
                .addCallback(this, object : OnBackPressedCallback(true ) {
                    override fun handleOnBackPressed() {
                        navController.navigate(MineSearchProfileToMineProfileListDirections(null))
                    }
                })
    }

    /**
     * Backing field for the view binding: set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: CheckboxSettingsBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    val binding get() = _binding!!

    /**
     * Inflates the layout and binds its views; throws if a required view is missing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_search_mine, container, false)
        // The run block yields the id of the first missing view in check order; when every view is
        // found, it returns from onCreateView directly, so only a failure reaches the throw.
        val missingId: Int = run {
            val firstButton = ViewBindings.findChildViewById<Button>(view, R.id.btn_clear)
                ?: return@run R.id.btn_clear
            val secondButton = ViewBindings.findChildViewById<Button>(view, R.id.btn_search)
                ?: return@run R.id.btn_search
            val checkBoxOne = ViewBindings.findChildViewById<CheckBox>(view, R.id.cb_dark_profile)
                ?: return@run R.id.cb_dark_profile
            val checkBoxTwo = ViewBindings.findChildViewById<CheckBox>(view, R.id.cb_light_roast)
                ?: return@run R.id.cb_light_roast
            val checkBoxThree = ViewBindings.findChildViewById<CheckBox>(view, R.id.cb_medium_profile)
                ?: return@run R.id.cb_medium_profile
            // The guidelines and the key TextViews are checked for presence only and are not
            // stored in the binding.
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_end)
                ?: return@run R.id.guideline_end
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_start)
                ?: return@run R.id.guideline_start
            val spinnerOne = ViewBindings.findChildViewById<Spinner>(view, R.id.sp_roast_bean_process_value)
                ?: return@run R.id.sp_roast_bean_process_value
            val spinnerTwo = ViewBindings.findChildViewById<Spinner>(view, R.id.sp_roast_bean_region_value)
                ?: return@run R.id.sp_roast_bean_region_value
            ViewBindings.findChildViewById<TextView>(view, R.id.tv_roast_bean_process_key)
                ?: return@run R.id.tv_roast_bean_process_key
            ViewBindings.findChildViewById<TextView>(view, R.id.tv_roast_bean_region_key)
                ?: return@run R.id.tv_roast_bean_region_key
            ViewBindings.findChildViewById<TextView>(view, R.id.tv_roast_bean_weight_key)
                ?: return@run R.id.tv_roast_bean_weight_key
            val titleView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_roast_bean_weight_value)
                ?: return@run R.id.tv_roast_bean_weight_value
            val subtitleView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_roast_degree_key)
                ?: return@run R.id.tv_roast_degree_key
            // Assumes the inflated root is a ConstraintLayout; any other root type throws
            // ClassCastException.
            val root = view as ConstraintLayout
            // Field names do not follow view ids: checkBoxOne is dark, checkBoxTwo light,
            // checkBoxThree medium, spinnerOne process, spinnerTwo region, titleView the weight
            // value, subtitleView the roast degree key.
            _binding = CheckboxSettingsBinding(root, firstButton, secondButton, checkBoxOne, checkBoxTwo,
                checkBoxThree, spinnerOne, spinnerTwo, titleView, subtitleView)
            return binding.root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each branch returns explicitly; home is consumed after navigating, and every other item
        // goes to the superclass.
        return when(item.itemId){
            android.R.id.home ->{
                navController.navigate(MineSearchProfileToMineProfileListDirections(null))
                return true
            }
            else ->{
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * On view created
     *
     * @param view View
     * @param savedInstanceState Bundle?
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val roastLevel = getString(R.string.roast_level)
        // Label text followed by a red asterisk, with the colours set by inline font tags.
        val html = "<font color = '#A59885'> $roastLevel</font> <font color = '#DF7777'> * </font>"
        val htmlString = Html.fromHtml(html)
        binding.subtitleView.text = htmlString



        (requireActivity() as MineActivity).findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.data_Filter)

        /**
         * Sets the default role for the view model.
         */
        viewModel.profileRole.postValue(defaultRole)
        /**
         * Sets the default minimum and maximum weight ranges for the view model.
         */
        viewModel.minWeight.postValue(100)
        // postValue applies asynchronously, and these defaults are posted on every view creation.
        // Returning to this view therefore resets the range to 100..550 and the role to
        // defaultRole, even though the view model itself survives.
        viewModel.maxWeight.postValue(550)

        // The spinners show the search arrays; the maps below are built from separate raw-bean
        // arrays.
        regionAdapter = ArrayAdapter(
            requireContext(),
            R.layout.item_spinner,
            resources.getStringArray(R.array.coffee_region_search)
        )

        processAdapter = ArrayAdapter(
            requireContext(),
            R.layout.item_spinner,
            resources.getStringArray(R.array.coffee_process_search)
        )

        binding.spinnerTwo.adapter= regionAdapter
        binding.spinnerOne.adapter = processAdapter


        val regionArray = requireContext().resources.getStringArray(R.array.coffee_raw_bean_region)
        val regionCode = requireContext().resources.getStringArray(R.array.RegionCode)
        // Names and codes pair up by index only when both arrays have the same length. Example: 5
        // names and 5 codes give 5 entries each way; 5 names and 4 codes add nothing. The maps are
        // fragment fields, so entries from an earlier view creation remain.
        if (regionArray.size == regionCode.size) {
            for (i in regionArray.indices) {
                regionToCode[regionArray[i]] = regionCode[i]
                regionCodeToName[regionCode[i]] = regionArray[i];
            }
        }

        val processArray = requireContext().resources.getStringArray(R.array.coffee_raw_bean_process)
        val processCode = requireContext().resources.getStringArray(R.array.bean_process_code)
        if (processArray.size == processCode.size) {
            for (i in processArray.indices) {
                processToCode[processArray[i]] = processCode[i]
                processCodeToName[processCode[i]] = processArray[i]
            }
        }

        Gson().toJson(regionCodeToName)
        Gson().toJson(processCodeToName)

        // Observed with the view lifecycle owner, so updates stop once the view is destroyed and
        // never touch a null binding.
        viewModel.weightLabel.observe(viewLifecycleOwner, Observer {
            binding.titleView.text = it
        })

        // The dialog reports its chosen range through BottomDialogCallback, which posts it to this
        // fragment's view model.
        binding.titleView.setOnClickListener {
            WeightSelectorDialog(RawBeanWeightSelectorMethod.Mine, null, BottomDialogCallback(this)).show(
                childFragmentManager, tag
            )
        }

        // The listener receives the fragment itself and can reach its view model and public maps.
        binding.spinnerTwo.onItemSelectedListener = SearchMineRegionSpinnerListener(this)

        binding.spinnerOne.onItemSelectedListener = SearchMineProcessSpinnerListener(this)

        // All three degree boxes share onCheckedChanged above, which tells them apart by view id.
        binding.checkBoxTwo.setOnCheckedChangeListener(this)
        binding.checkBoxThree.setOnCheckedChangeListener(this)
        binding.checkBoxOne.setOnCheckedChangeListener(this)

        /**
        * The search button is enabled only while the degree selection is valid
        */
        viewModel.degreeValid.observe(viewLifecycleOwner, Observer {
            binding.secondButton.isEnabled = it
        })

        // Search with the current conditions
        binding.secondButton.setOnClickListener(ViewClickHandler(this, 5))

        // Clear the search conditions
        binding.firstButton.setOnClickListener(DispatchClickListener(this, 5))
    }
    /**
     * Assigned in onViewCreated before the spinners use them; reading either one earlier throws.
     */
    private lateinit var regionAdapter: ArrayAdapter<String>
    private lateinit var processAdapter: ArrayAdapter<String>


    /**
     * Clears the view's binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references, because the fragment can outlive its view.
        _binding = null
    }

    /**
     * Default profile role.
     */
    companion object{
        /**
         * Role posted to the view model each time the view is created.
         */
        val defaultRole: ProfileRole = ProfileRole.User
    }
}
