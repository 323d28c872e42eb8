/*
 * Reacts to roast data by showing the end time and temperature, then, while viewCreated is set,
 * builds the heat list and subscribes to six view-model LiveData streams. Through Ref holders, the
 * profile and heat-list observers get the same two list instances, and the first-crack, drop,
 * preheat and charge observers share the labels list. Clearing viewCreated at the end keeps later
 * emissions from registering more observers.
 */
package com.norlabex.mars.fragments

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.norlabex.mars.Common
import com.norlabex.mars.adapters.HeatListAdapter
import com.norlabex.mars.beans.roast.RecordR1RoastData
import com.sandbox.smart.cn.R
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class SetTotalTimeCallback(private val fragment: frag_history_detail) : Lambda<Any>(1),
    (RecordR1RoastData?) -> Any {

    override operator fun invoke(data: RecordR1RoastData?): Any {
        if (data != null) {
            val timeText = Common.p(data.totalTime)
            // selectedIndex is set to the total time value itself.
            fragment.selectedIndex = data.totalTime
            if (Common.d) {
                // The Celsius branch passes endTemperature as it is; only the Fahrenheit branch
                // asserts it non-null before calling Common.a.
                fragment.endTimeView!!.text = String.format(
                    fragment.getString(R.string.value_format_time_celsius),
                    timeText,
                    data.endTemperature
                )
            } else {
                fragment.endTimeView!!.text = String.format(
                    fragment.getString(R.string.value_format_time_fahrenheit),
                    timeText,
                    Common.a(data.endTemperature!!)
                )
            }
            // Without this guard, every new roast data emission would attach another full set of
            // observers and replace the adapter.
            if (fragment.viewCreated) {
                // Shared lists filled by the observers below
                val usertemperatureLabels = Ref.ObjectRef<ArrayList<Any?>>()
                usertemperatureLabels.element = ArrayList()
                val usertemperatures = Ref.ObjectRef<ArrayList<Any?>>()
                usertemperatures.element = ArrayList()
                val linearLayoutManager = LinearLayoutManager(
                    fragment.requireContext(),
                    LinearLayoutManager.VERTICAL,
                    false
                )
                val binding = fragment.binding
                binding?.recyclerView?.layoutManager = linearLayoutManager
                binding?.recyclerView?.itemAnimator = DefaultItemAnimator()
                // A new HeatListAdapter replaces any earlier one and is attached to the recycler
                // view before any observer is registered.
                fragment.adapter = HeatListAdapter()
                fragment.binding?.recyclerView?.adapter = fragment.adapter
                val profileCallback = InitAdapter1(
                    usertemperatureLabels,
                    usertemperatures,
                    fragment
                )
                // Observers are bound to viewLifecycleOwner, so they are removed when the
                // fragment's view is destroyed.
                fragment.detailViewModel!!.profile.observe(
                    fragment.viewLifecycleOwner,
                    Observer { profileCallback(it) }
                )
                val heatListCallback = InitAdapter2(
                    usertemperatureLabels,
                    usertemperatures,
                    fragment
                )
                // The heat-list observer receives the same two list instances as the profile
                // observer.
                fragment.detailViewModel!!.heatList.observe(
                    fragment.viewLifecycleOwner,
                    Observer { heatListCallback(it) }
                )
                // The first-crack, drop, preheat and charge observers each receive only the labels
                // list, not the temperatures list.
                val firstCrackCallback = InitAdapter3(
                    usertemperatureLabels
                )
                fragment.detailViewModel!!.firstCrack
                    .observe(
                        fragment.viewLifecycleOwner,
                        Observer { firstCrackCallback(it) }
                    )
                val dropCallback = InitAdapter4(
                    usertemperatureLabels
                )
                fragment.detailViewModel!!.drop
                    .observe(
                        fragment.viewLifecycleOwner,
                        Observer { dropCallback(it) }
                    )
                val preheatCallback = InitAdapter5(
                    usertemperatureLabels
                )
                fragment.detailViewModel!!.preheat
                    .observe(
                        fragment.viewLifecycleOwner,
                        Observer { preheatCallback(it) }
                    )
                val chargeCallback = InitAdapter6(
                    usertemperatureLabels
                )
                fragment.detailViewModel!!.charge
                    .observe(
                        fragment.viewLifecycleOwner,
                        Observer { chargeCallback(it) }
                    )
                // This is reset only after every observer is registered; it must be set true again
                // before another setup can run.
                fragment.viewCreated = false
            }
        }
        return Unit
    }
}
