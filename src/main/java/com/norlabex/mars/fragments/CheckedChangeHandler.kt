/*
 * Routes one switch's checked-state change to one of three owners, chosen by the type code given
 * at construction. The target must be the class that code expects, or the cast throws
 * ClassCastException.
 */
package com.norlabex.mars.fragments

import android.widget.CompoundButton
import com.norlabex.mars.fragments.dialog.DialogHelper
import com.norlabex.mars.subactivity.QrActivity

class CheckedChangeHandler(private val target: Any, private val type: Int) :
	CompoundButton.OnCheckedChangeListener
{
	override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean)
	{
		// type tells which owner this listener was created for
		when (type)
		{
			0                         -> with(target as FragHistoryTwicVs)
			{
				// The roast line is toggled only when uidA is present and converts to an Int.
				uidA?.toInt()?.let { viewBinding.chart.roastLineVisible(isChecked, it) }

				// Turning off also clears and disables the dependent A-value switch, so it cannot
				// stay on while its line is hidden.
				if ( ! isChecked)
				{
					viewBinding.switchAValue.isChecked = false
				}

				viewBinding.switchAValue.isEnabled = isChecked
			}

			1                         -> with(target as FragRoast)
			{
				// The warm-up notice appears only when turning on and while NoticeWarmUp is unset
				// or true; warmUpEnabled is stored either way.
				if (requireActivity().getSharedPreferences("MARS_PREF", 0)
				                     .getBoolean("NoticeWarmUp", true))
				{
					if (isChecked)
					{
						warmUpR2Dialog.apply {
							show()
							DialogHelper.applyDim(this, 0.4)
						}
					}
				}

				viewModel.warmUpEnabled = isChecked
			}

			else -> with(target as QrActivity)
			{
				resultFlag = isChecked
			}
        }
	}
}
