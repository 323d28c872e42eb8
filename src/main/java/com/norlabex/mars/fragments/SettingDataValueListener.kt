/*
 * When the edit field's value changes, moves the searchBar seek bar to the same value and passes
 * that value to setDrumSpeed.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.decorators.EdittextValue

class SettingDataValueListener(private val data: FragCreateProfileSettingData) : EdittextValue.OnValueChangedListener {
    override fun onValueChanged(value: Int) = data.run {
        binding!!.searchBar.seekBar.progress = value
        setDrumSpeed(value)
    }
}
