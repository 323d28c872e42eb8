/*
 * Copies the process chosen in the bean-process spinner into the fragment's raw-bean LiveData
 * value, and stores nothing while that value is null.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.beans.cofeebean.Process
import com.norlabex.mars.decorators.SpinnerBeanProcess

class CoffeeProcessSelectListener(private val fragment: FragCreateProfileInputCoffeeBeanData) :
	SpinnerBeanProcess.ProcessChangeListener
{
	override fun onProcessChanged(process: Process)
	{
		val viewModel = fragment.viewModel

		viewModel.coffeeRawBean.value?.process = process
	}
}
