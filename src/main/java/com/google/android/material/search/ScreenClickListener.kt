package com.google.android.material.search

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.norlabex.mars.Common
import com.norlabex.mars.HomeActivity
import com.norlabex.mars.fragments.FragMemberBenefitsFirstTime
import com.norlabex.mars.fragments.FragUserSignUp
import com.norlabex.mars.fragments.dialog.BeanWeightDialog
import com.norlabex.mars.fragments.dialog.ControlPointDialog
import com.norlabex.mars.fragments.dialog.TempUnitDialog
import com.norlabex.mars.subactivity.AccountActivityKt
import com.sandbox.smart.cn.R

/**
 * The app's own shared click handler (R8 merged the lambdas into one class and placed it in this
 * package; it is no part of Material): kind selects which screen's action runs on target, and
 * each kind casts target to one fixed type.
 */
class ScreenClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            4 -> (target as FragMemberBenefitsFirstTime).run {
                // Log in from the first-time screen: the account screen opens over Home, as after
                // "Direct use", and this screen finishes, so Back returns to Home, not to it.
                requireActivity().startActivities(arrayOf(Intent(requireActivity(), HomeActivity::class.java),
                    Intent(requireActivity(), AccountActivityKt::class.java)))
                requireActivity().finish()
            }
            9 -> NavHostFragment.findNavController(target as FragUserSignUp)
                .navigate(R.id.action_fragUserSignUp_to_frag_service_terms)
            10 -> (target as ControlPointDialog).run {
                // The point takes the dialog's heat, fan and drum (its time was written as it
                // changed); it is reported with its index, then the dialog closes.
                binding!!.let {
                    heat.heatPower = it.heatPowerLayout.valueInput.getValue()
                    heat.fanSpeed = it.fanLayout.edFan.getValue()
                    heat.drumSpeed = it.drumLayout.edDrum.getValue()
                }
                mCallback.onControlPointConfirmed(pointIndex, heat)
                dismissAllowingStateLoss()
            }
            // Cancel closes without applying the edited copy.
            13 -> (target as BeanWeightDialog).dismiss()
            // The notice's finish button only closes the notice; the manual-mode dialog stays.
            14 -> (target as Dialog).dismiss()
            // The unit set by the radio group is kept in MARS_PREF "CELSIUS" for the next start;
            // the host shows its readings in it, then the dialog closes.
            17 -> (target as TempUnitDialog).run {
                requireContext().getSharedPreferences("MARS_PREF", 0).edit().putBoolean("CELSIUS", Common.isCelsius).apply()
                callback?.onSelected()
                dismiss()
            }
        }
    }
}
