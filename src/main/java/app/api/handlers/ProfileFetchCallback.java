/*
 * Fetches a single profile and hands it to a profile listener. The reply must have status 1 and a
 * "profile" entry, which is read through getBody as a Profile. On failure the code comes from the
 * first listed error, then the single error, then -1, or from the HTTP status for non-2xx replies.
 */
package app.api.handlers;

import api.ApiResponse;
import com.norlabex.mars.beans.roast.Profile;
import com.norlabex.mars.viewmodel.ProfileSearchCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes the returned profile on,
 * otherwise the API or HTTP error code.
 */
public final class ProfileFetchCallback implements Callback<ApiResponse> {

    public final ApiManager.ProfileCallback target;

    /**
     * The ProfileSearchCallback given is stored under the wider ApiManager.ProfileCallback type.
     */
    public ProfileFetchCallback(ProfileSearchCallback target) {
        this.target = target;
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable t) {
        // -1 flags a call that ended without any HTTP reply.
        target.onHttpError(-1);
    }

    @Override
    public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.isSuccessful()) {
            ApiResponse resp = response.body();
            if (resp.getStatus().intValue() == 1 && resp.getResultBody().containsKey("profile")) {
                target.onProfileLoaded(resp.getBody("profile", Profile.class));
                return;
            }

            if (resp.getErrorList() != null && resp.getErrorList().size() > 0 && resp.getErrorList().get(0) != null
                    && resp.getErrorList().get(0).getErrorCode() != null) {
                target.onApiError(resp.getErrorList().get(0).getErrorCode());
            } else if (resp.getError() != null && resp.getError().getErrorCode() != null) {
                target.onApiError(resp.getError().getErrorCode());
            } else {
                target.onApiError(-1);
            }
        } else {
            target.onHttpError(response.code());
        }
    }
}
