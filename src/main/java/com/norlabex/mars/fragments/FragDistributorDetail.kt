/*
 * Inflates the distributor detail layout, checks that nine required child views exist and returns
 * the root view. The views it finds are not kept, and no data is bound to them. If any view is
 * absent, it throws a NullPointerException naming the first one missing.
 */
package com.norlabex.mars.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.sandbox.smart.cn.R

class FragDistributorDetail : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Does nothing beyond the default creation steps.
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
    val v=inflater.inflate(R.layout.frag_distributor_detail, container, false)
        // id of the view whose absence is reported
        var missingId = R.id.guideline_end
        // Each level sets missingId before its lookup, so the exit path names the first absent
        // view. For example, if tv_location is missing, the exception names tv_location and the
        // four background views are never checked.
        if (ViewBindings.findChildViewById<Guideline>(v, R.id.guideline_end) != null) {
            missingId = R.id.guideline_start
            if (ViewBindings.findChildViewById<Guideline>(v, R.id.guideline_start) != null) {
                missingId = R.id.img_background
                if (ViewBindings.findChildViewById<ImageView>(v, R.id.img_background) != null) {
                    missingId = R.id.tv_location
                    if (ViewBindings.findChildViewById<TextView>(v, R.id.tv_location) != null) {
                        missingId = R.id.tv_profile_quantity_and_usage
                        if (ViewBindings.findChildViewById<TextView>(v, R.id.tv_profile_quantity_and_usage) != null) {
                            missingId = R.id.view_header_background
                            if (ViewBindings.findChildViewById<View>(v, R.id.view_header_background) != null) {
                                missingId = R.id.view_location_background
                                if (ViewBindings.findChildViewById<View>(v, R.id.view_location_background) != null) {
                                    missingId = R.id.view_logo_background
                                    if (ViewBindings.findChildViewById<View>(v, R.id.view_logo_background) != null) {
                                        missingId = R.id.view_profile_quantity_and_usage_background
                                        if (ViewBindings.findChildViewById<View>(v,
                                                R.id.view_profile_quantity_and_usage_background) != null) {
                                            // The cast throws ClassCastException if the inflated
                                            // root is not a ConstraintLayout.
                                            return v as ConstraintLayout
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName returns the full name in
        // package:type/entry form.
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
        }

    override fun onDestroyView() {
        // Only calls the default implementation; the fragment keeps no view references to release.
        super.onDestroyView()
    }
}
