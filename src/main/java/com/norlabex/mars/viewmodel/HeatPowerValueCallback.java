/*
 * Receives the outcome of an upload request for one RoastRecord and passes the record to the view
 * model's serial executor. A returned id stamps uploadTime with the current time. An HTTP or API
 * error leaves uploadTime null. Each outcome queues its own runnable kind, so the follow-up work
 * differs by result.
 */
package com.norlabex.mars.viewmodel;

import androidx.camera.core.imagecapture.PayloadRunnable;
import androidx.camera.core.imagecapture.PayloadTaskRunnable;
import androidx.camera.core.impl.ViewModelTaskRunnable;

import app.api.handlers.ApiManager;
import com.norlabex.mars.persistence.entity.RoastRecord;

import java.util.Date;

public class HeatPowerValueCallback implements ApiManager.RequestCallback {
    public final RoastViewModel2 viewModel;
    public final RoastRecord record;

    public HeatPowerValueCallback(RoastViewModel2 viewModel, RoastRecord record) {
        this.viewModel = viewModel;
        this.record = record;
    }

    @Override
    public void onResultId(String id) {
        // uploadTime is stamped before the task is queued, so the task sees it.
        this.record.uploadTime = new Date();
        viewModel.executors.serialExecutor.execute(new PayloadRunnable(4, this, record));
    }

    @Override
    public void onHttpError(int code) {
        // Failure
        this.record.uploadTime = null;
        // The HTTP-error path queues kind 3 of one runnable class, while the API-error path queues
        // kind 4 of another, so the two failures are handled separately.
        viewModel.executors.serialExecutor.execute(new PayloadTaskRunnable(3, this, record));
    }

    @Override
    public void onApiError(int code) {
        // Failure
        this.record.uploadTime = null;
        viewModel.executors.serialExecutor.execute(new ViewModelTaskRunnable(4, this, record));
    }
}
