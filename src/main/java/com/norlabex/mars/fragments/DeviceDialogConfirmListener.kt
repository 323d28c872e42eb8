/*
 * Carries out the deletion once DeleteConfirmAltDialog is confirmed, for the profile at the given
 * position in the FragMineByDevice list.
 */
package com.norlabex.mars.fragments

import app.api.handlers.ApiManager
import app.api.handlers.ClearProfileCallback
import com.norlabex.mars.fragments.dialog.DeleteConfirmAltDialog
import com.norlabex.mars.viewmodel.ProfileDeleteCallback

class DeviceDialogConfirmListener(
    private val device: FragMineByDevice,
    private val position: Int,
    private val key: String?
) : DeleteConfirmAltDialog.DeleteAltListener {
    override fun onConfirmDelete() {
        val viewModel = device.viewModel
        // without a key the profile is handled on the view model's executor, otherwise through the API
        if (key == null) {
            viewModel.executors.backgroundExecutor.execute { viewModel.deleteLocalProfile(position) }
        } else {
            // The response goes to a ClearProfileCallback wrapping a ProfileDeleteCallback, which
            // gets the view model, position and key for handling the result.
            ApiManager.getInstance().service.deleteProfile(key)
                .enqueue(ClearProfileCallback(ProfileDeleteCallback(viewModel, position, key)))
        }
    }
}
