/*
 * Shared click handler where kind picks one of three actions and how owner and extra are cast.
 * Kind 0 treats owner as a HomeActivity and opens its web view with code 6. Kind 1 treats owner as
 * a FragSubscription and extra as a NavController, and moves to the service-terms screen. Any
 * other kind treats owner as a FragUserSignUp and extra as a date-set listener, and shows a date
 * picker. Callers must pass the types their kind expects, since `as` throws ClassCastException on
 * a mismatch.
 */
package com.norlabex.mars

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController

import com.norlabex.mars.fragments.FragSubscription
import com.norlabex.mars.fragments.FragUserSignUp
import com.norlabex.mars.persistence.entity.UserEntity
import com.sandbox.smart.cn.R

import java.util.Calendar

class MultiActionClickListener (
    val kind : Int,
    val owner: Any,
    val extra : Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val activity = owner as HomeActivity
                val userEntity = extra as UserEntity
                activity.openWebView(6)
            }

            1 -> {
                val fragSubscription = owner as FragSubscription
                val navController = extra as NavController
                // The id comes from the generated R class; ActionOnlyNavDirections wraps it with
                // no arguments.
                val targetAction =
                    R.id.action_fragSubscription_to_frag_service_terms2
                val action = ActionOnlyNavDirections(targetAction)
                // Navigate only when the current destination knows this action
                val hasAction =
                    navController.currentDestination?.getAction(action.actionId) != null
                if (hasAction) {
                    // Without the check above, navigate throws IllegalArgumentException when the
                    // current destination has no such action.
                    navController.navigate(action)
                }
            }

            else -> {
                val fragment = owner as FragUserSignUp
                val dateListener = extra as DatePickerDialog.OnDateSetListener
                val imm =
                    fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                // currentFocus is null when no view holds focus, so a new View is used to still
                // have something whose window token can be passed.
                val view = fragment.requireActivity().currentFocus ?: View(
                    fragment.requireActivity()
                )
                // The keyboard is hidden before the dialog opens so it does not cover the picker.
                imm.hideSoftInputFromWindow(view.windowToken, 0)

                // The picker opens on the date in the fragment's calendar; Calendar.MONTH is
                // zero-based, as DatePickerDialog expects, and Calendar.DATE is the day of month.
                val datePickerDialog = DatePickerDialog(
                    fragment.requireContext(), dateListener,
                    fragment.calendar.get(Calendar.YEAR),
                    fragment.calendar.get(Calendar.MONTH),
                    fragment.calendar.get(Calendar.DATE)
                )
                datePickerDialog.show()
            }
        }
    }
}
