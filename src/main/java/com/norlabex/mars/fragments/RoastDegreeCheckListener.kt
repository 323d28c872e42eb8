/*
 * Keeps three radio buttons on the simple profile screen mutually exclusive by setting each one,
 * then posts the matching RoastDegree to the view model.
 */
package com.norlabex.mars.fragments

import android.widget.RadioGroup
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.sandbox.smart.cn.R

class RoastDegreeCheckListener (private val fragment: FragCreateProfileSelectProfileSimple): RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        fragment.run {
            // The ids map as follows: rdobtn_dark checks firstRadio, rdobtn_light checks
            // secondRadio and rdobtn_medium checks thirdRadio. Any other id changes nothing and
            // posts nothing.
            when (checkedId){
                R.id.rdobtn_dark->{
                    // If these buttons belong to the same group, setting isChecked can call this
                    // listener again. The repeat sets the same states and posts the same degree.
                    binding!!.run{
                        secondRadio.isChecked=false
                        thirdRadio.isChecked=false
                        firstRadio.isChecked=true
                    }
                    // postValue delivers later on the main thread, so observers see the new degree
                    // only after this callback returns.
                    viewModel.roastDegree.postValue(RoastDegree.Dark)
                }
                R.id.rdobtn_light->{
                    binding!!.run {
                        secondRadio.isChecked=true
                        thirdRadio.isChecked=false
                        firstRadio.isChecked=false
                    }
                    viewModel.roastDegree.postValue(RoastDegree.Light)
                }
                R.id.rdobtn_medium->{
                    binding!!.run {
                        secondRadio.isChecked=false
                        thirdRadio.isChecked=true
                        firstRadio.isChecked=false
                    }
                    viewModel.roastDegree.postValue(RoastDegree.Medium)
                }
            }
        }
    }
}
