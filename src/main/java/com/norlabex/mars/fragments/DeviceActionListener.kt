/*
 * Turns share and delete actions from the device profile list into dialogs shown on the fragment's
 * childFragmentManager, so they belong to that fragment.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.adapters.ProfileListAdapter
import com.norlabex.mars.fragments.dialog.DeleteConfirmAltDialog
import com.norlabex.mars.fragments.dialog.ShareProfileDialog

class DeviceActionListener(private val device: FragMineByDevice) :
    ProfileListAdapter.ProfileActionListener {
    override fun onShareProfile(aliasKey: String) {
        // The alias key and the fragment's shared dialogListener go to the share dialog, which
        // reports back through that listener.
        ShareProfileDialog(
            aliasKey,
            device.dialogListener
        ).show(device.childFragmentManager, "FragMineByDevice")
    }

    override fun onDeleteProfile(position: Int, alias: String?) {
        // Nothing is deleted here; the row position and alias travel inside
        // DeviceDialogConfirmListener, which the confirmation dialog is given.
        DeleteConfirmAltDialog(
            DeviceDialogConfirmListener(
                device,
                position,
                alias
            )
        ).show(device.childFragmentManager, "j0")
    }
}
