/*
 * Runs a record write on an executor. msg 0 inserts the record and keeps the returned record as
 * currentRecord, and any other msg (for example 1) saves it.
 */
package com.norlabex.mars.viewmodel

import com.norlabex.mars.persistence.entity.RoastRecord

class RecordTaskRunnable(
    private val viewModel: RoastViewModel, private val record: RoastRecord, private val msg: Int
) : Runnable {

    override fun run() {
        when (msg) {
            0 -> viewModel.currentRecord = viewModel.repository.insertRecord(record, RoastViewModel.recordIndex(viewModel))
            else -> viewModel.repository.saveRecord(record)
        }
    }
}
