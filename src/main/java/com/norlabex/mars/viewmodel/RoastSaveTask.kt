/*
 * Saves the view model's current record through its repository. The record is read when the task
 * runs, and both modes do the same.
 */
package com.norlabex.mars.viewmodel

class RoastSaveTask(
    val mode: Int,
    val viewModel: RoastViewModel,
) : Runnable {
    override fun run() {
        when(mode) {
            0 -> {
                val profile = viewModel.currentRecord
                viewModel.repository.saveRecord(profile)
            }
            else -> {
                val profile = viewModel.currentRecord
                viewModel.repository.saveRecord(profile)
            }
        }
    }
}
