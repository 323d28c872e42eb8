/*
 * Mirrors a compound button's checked state onto another view, with mode choosing how the untyped
 * target is cast and which of its views changes.
 */
package com.norlabex.mars.fragments.dialog

import android.widget.CompoundButton
import com.norlabex.mars.subactivity.SplashActivity
import app.databinding.LoginFragmentBinding

class CheckedChangeListener(private val target: Any, private val mode: Int) : CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when(mode){
            0 ->{
                // Mode 0 requires target to be an InformationShowDialog with a bound view; any
                // other type throws ClassCastException here.
                val t = target as InformationShowDialog
                t.binding!!.switchFive.isEnabled = isChecked
                t.binding!!.switchFive.isChecked = isChecked
            }
            else ->{
                // Every nonzero mode takes this branch, so target must then be a SplashActivity.
                val t = target as SplashActivity
                val binding:LoginFragmentBinding = t.binding
                binding.button.isEnabled = isChecked
            }
        }
    }
}
