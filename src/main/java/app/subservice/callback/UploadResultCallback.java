package app.subservice.callback;

import com.norlabex.mars.ExecutorHolder;
import com.norlabex.mars.subservice.SubsvrDB;

import app.api.handlers.ApiManager;
import app.api.model.ResultPayload;

import java.util.Date;

import app.persistence.dao.RecordDao;
import com.norlabex.mars.persistence.entity.RoastRecord;

public final class UploadResultCallback implements ApiManager.RoastResultListener {
    public final RoastRecord record;

    public final SubsvrDB db;

    public final ExecutorHolder app;

    public final RecordDao queue;

    public UploadResultCallback(SubsvrDB sink, RoastRecord entryRecord, ExecutorHolder application, RecordDao recordDao) {
        db = sink;
        record = entryRecord;
        app = application;
        queue = recordDao;
    }

    @Override
    public void onHttpError(int code) {
        Integer key = record.uid;
        db.pendingUploads.remove(key);
    }

    @Override
    public void onApiError(int code) {
        Integer key = record.uid;
        db.pendingUploads.remove(key);
    }

    @Override
    public void onUploadResult(ResultPayload payload) {
        String resultId = payload.getResultId();
        RoastRecord record = this.record;
        record.cloudId = resultId;
        record.uploadTime = new Date();
        payload.getResultId();
        app.serialExecutor.execute(new androidx.room.UploadedRecordRunnable(this, queue, 2, record));
    }
}
