/*
 * After a delete request succeeds, marks the RoastRecord hidden and queues kind 5 with it on the
 * serial executor. HTTP and API errors do nothing, so the record keeps its visible flag.
 */
package com.norlabex.mars.viewmodel;

import androidx.camera.camera2.interop.RecordViewModelRunnable;

import app.api.handlers.ApiManager;
import com.norlabex.mars.persistence.entity.RoastRecord;

public class RecordFlagCallback implements ApiManager.DeleteRequestCallback {
    public final RoastViewModel2 viewModel;
    public final RoastRecord record;

    public RecordFlagCallback(RoastViewModel2 viewModel, RoastRecord record) {
        this.viewModel = viewModel;
        this.record = record;
    }

    @Override
    public void onDeleteSuccess() {
        // visible is cleared before queuing so the queued task sees the hidden state.
        record.visible = false;
        viewModel.executors.serialExecutor.execute(new RecordViewModelRunnable(5, this, record));
    }

    @Override
    public void onHttpError(int code) {
    }

    @Override
    public void onApiError(int code) {
    }
}
