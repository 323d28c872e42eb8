/*
 * Builds the distributors screen's view binding by hand and lets a tap go back one step.
 * onCreateView inflates the layout and checks that the included item layout and each of its child
 * views exist. It then checks for the search-condition view, throwing NullPointerException with
 * the name of the first one that is absent. The WrapperBinding it builds is kept in _binding only
 * between onCreateView and onDestroyView. onViewCreated relies on it to attach the click listener
 * that pops the navigation back stack.
 */
package com.norlabex.mars.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import com.sandbox.smart.cn.R
import app.databinding.ContentBinding
import app.databinding.SearchHistoryItemBinding
import app.databinding.WrapperBinding

class FragDistributors: Fragment() {
    companion object{
        const val DEFAULT_INDEX = 0
    }
    //view binding
    private var _binding: WrapperBinding?=null
    /**
     * Non-null access to _binding; the !! throws if this is read before onCreateView succeeds or
     * after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.frag_distributors, container, false)
        // Starts as the include's own id, so a missing include is the view named in the final
        // throw; it switches to the search-condition id only after the include passes its checks.
        var missingId = R.id.item_distribution
        val itemDistribution = ViewBindings.findChildViewById<View>(view, R.id.item_distribution)
        if (itemDistribution != null) {
            // the included item layout must contain all of these views
            val itemMissingId = when {
                ViewBindings.findChildViewById<ImageView>(itemDistribution, R.id.img_distribution_logo) == null -> R.id.img_distribution_logo
                ViewBindings.findChildViewById<Space>(itemDistribution, R.id.space_img_logo_and_name) == null -> R.id.space_img_logo_and_name
                ViewBindings.findChildViewById<Space>(itemDistribution, R.id.space_name_and_profile_quantity) == null -> R.id.space_name_and_profile_quantity
                ViewBindings.findChildViewById<TextView>(itemDistribution, R.id.tv_distribution_location) == null -> R.id.tv_distribution_location
                ViewBindings.findChildViewById<TextView>(itemDistribution, R.id.tv_distribution_name) == null -> R.id.tv_distribution_name
                ViewBindings.findChildViewById<TextView>(itemDistribution, R.id.tv_profile_quantity) == null -> R.id.tv_profile_quantity
                ViewBindings.findChildViewById<TextView>(itemDistribution, R.id.tv_profile_use_quantity) == null -> R.id.tv_profile_use_quantity
                else -> null
            }
            if (itemMissingId != null) {
                throw NullPointerException("Missing required view with ID: " + itemDistribution.resources.getResourceName(itemMissingId))
            }
            // The cast requires the include's root to be a ConstraintLayout; any other root type
            // throws ClassCastException here.
            val content = ContentBinding(itemDistribution as ConstraintLayout)
            val searchCondition = ViewBindings.findChildViewById<View>(view, R.id.ly_distributors_search_condition)
            if (searchCondition != null) {
                SearchHistoryItemBinding.bind(searchCondition)
                // _binding is assigned only on this success path, so every failed check leaves it
                // null.
                _binding = WrapperBinding(view as ConstraintLayout, content)
                return binding.root
            }
            missingId = R.id.ly_distributors_search_condition
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no reference to the destroyed views; onCreateView builds a
        // new binding when the view is recreated.
        _binding=null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = NavHostFragment.findNavController(this)
        // A tap on this view goes back one destination rather than navigating forward.
        binding.content.rootView.setOnClickListener {
            navController.popBackStack()
        }

    }
}
