package app.subservice.callback;

import crm.ListReadEvent;
import com.norlabex.mars.Common;
import com.norlabex.mars.MarsApplication;
import com.norlabex.mars.repository.callback.CrmRepository;
import com.norlabex.mars.subservice.SubsvrDB;
import session.SessionManager;

public final class CrmReadListener implements CrmRepository.MessageListCallback {
    public final SubsvrDB db;

    public CrmReadListener(SubsvrDB sink) {
        db = sink;
    }

    @Override
    public void onMessageList(ListReadEvent response) {
        int count = SubsvrDB.COUNT;
        response.getListRead();
        SubsvrDB sink = db;
        ((MarsApplication)sink.getApplication()).brIdMap.serialExecutor.execute(new androidx.camera.core.imagecapture.PayloadRunnable(3, ((MarsApplication)sink.getApplication()).getRepository(), response));
        Common.apiInitState.put(Common.Api.pushMessageInit, Boolean.TRUE);
        SessionManager.getInstance().setHasUnread(!response.getListRead());
    }

    @Override
    public void onHttpError(int statusCode) {
        SessionManager.getInstance().setHasUnread(Boolean.FALSE);
        int count = SubsvrDB.COUNT;
    }

    @Override
    public void onApiError(int errorCode) {
        SessionManager.getInstance().setHasUnread(Boolean.FALSE);
        int count = SubsvrDB.COUNT;
    }
}
