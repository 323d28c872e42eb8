/*
 * Maps the spinner's selected label to a DeviceModel and posts it to the view model's deviceModel.
 * A cleared selection posts null.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.widget.AdapterView
import com.norlabex.mars.beans.device.DeviceModel

class CoffeeBeanDeviceModelListener(private val data: FragCreateProfileInputCoffeeBeanData) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The item is read from deviceModelAdapter by position. Any label other than "R1" or "R2",
        // including null, posts nothing and leaves the earlier value in place.
        when (data.deviceModelAdapter.getItem(position) as String?) {
            "R1" -> data.viewModel.deviceModel.postValue(DeviceModel.R1)
            "R2" -> data.viewModel.deviceModel.postValue(DeviceModel.R2)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        val tag = FragCreateProfileInputCoffeeBeanData.ZERO
        // postValue is asynchronous, so observers get null on the main thread after this returns.
        data.viewModel.deviceModel.postValue(null)
    }

}
