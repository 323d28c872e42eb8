/*
 * One click listener serves three roast-screen controls, chosen by kind. Kind 0 toggles the
 * clicked view's selected state and mirrors it into the preheat-end checkbox and the button's
 * enabled state. Kind 1 saves the profile with a role check and then closes the unsaved-changes
 * dialog. Any other kind dismisses the BLE scan dialog.
 */
package com.norlabex.mars.fragments

import android.view.View

internal class RoastClickListener(private val _fragment: FragRoast, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 ->  {
                v!!.setSelected(!v.isSelected())
                _fragment.preheatEndR2Binding!!.checkBox.setChecked(
                    v.isSelected()
                )
                _fragment.preheatEndR2Binding!!.button.setEnabled(
                    v.isSelected()
                )
            }
            1 ->  {
                _fragment.saveProfileWithRoleCheck()
                _fragment.toggleUnsavedDialog(false)
            }
            else ->  {
                _fragment.bleScanDialog.dismiss()
            }
        }
    }
}
