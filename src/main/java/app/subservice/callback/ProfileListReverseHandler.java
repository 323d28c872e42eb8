package app.subservice.callback;

import app.api.handlers.ApiManager;
import app.api.model.ProfileListResponse;
import com.norlabex.mars.MarsApplication;
import com.norlabex.mars.beans.roast.Profile;
import com.norlabex.mars.subservice.SubsvrDB;

import java.util.Collections;
import java.util.List;

public final class ProfileListReverseHandler implements ApiManager.ProfileListListener {
    public final SubsvrDB db;

    public ProfileListReverseHandler(SubsvrDB sink) {
        db = sink;
    }

    @Override
    public void onHttpError(int code) {
    }

    @Override
    public void onProfilesLoaded(ProfileListResponse payload) {
        List<Profile> rows = payload.getContent();
        Collections.reverse(rows);
        SubsvrDB sink = db;
        ((MarsApplication) sink.getApplication()).brIdMap.serialExecutor.execute(new ProfileDispatchTask(((MarsApplication) sink.getApplication()).getRepository(), rows, 1));
    }

    @Override
    public void onApiError(int code) {
    }
}
