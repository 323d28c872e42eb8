/*
 * Writes each process picked in the spinner straight into the coffee raw bean of the owning
 * dialog's profile.
 */
package com.norlabex.mars.fragments.dialog

import com.norlabex.mars.beans.cofeebean.Process
import com.norlabex.mars.decorators.SpinnerBeanProcess

class ProcessSelectListener(private val owner:EditProfileBasicDialog):SpinnerBeanProcess.ProcessChangeListener{
	override fun onProcessChanged(process: Process) {
		owner.profile.coffeeRawBean.process = process
	}
}
