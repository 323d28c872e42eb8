/*
 * Stores the process chosen in the bean-process spinner on the roast view model's historyUserData
 * raw bean, and does nothing when that bean is null.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.beans.cofeebean.Process
import com.norlabex.mars.decorators.SpinnerBeanProcess

class RoastProcessSelectListener(private val fragment: FragRoast) :
	SpinnerBeanProcess.ProcessChangeListener
{
	override fun onProcessChanged(process: Process)
	{
		val viewModel = fragment.viewModel

		viewModel.historyUserData.coffeeRawBean?.process = process
	}
}
