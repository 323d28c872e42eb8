package app.subservice.callback;

import app.api.handlers.ApiManager;
import app.api.model.ProfileListResponse;
import com.norlabex.mars.MarsApplication;
import com.norlabex.mars.beans.roast.Profile;
import com.norlabex.mars.subservice.SubsvrDB;

import java.util.List;

public final class ProfileListForwardHandler implements ApiManager.ProfileListListener {
    public final SubsvrDB db;

    public ProfileListForwardHandler(SubsvrDB sink) {
        db = sink;
    }

    @Override
    public void onHttpError(int code) {
    }

    @Override
    public void onProfilesLoaded(ProfileListResponse payload) {
        List<Profile> rows = payload.getContent();
        SubsvrDB sink = db;
        ((MarsApplication) sink.getApplication()).brIdMap.serialExecutor.execute(new androidx.camera.view.RepositoryTaskRunnable(3, ((MarsApplication) sink.getApplication()).getRepository(), rows));
    }

    @Override
    public void onApiError(int code) {
    }
}
