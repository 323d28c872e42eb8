/*
 * Loads one profile and passes it to an ApiManager.ProfileCallback. It works like
 * ProfileFetchCallback but takes that listener type directly. Status 1 with a "profile" key yields
 * the profile read through getBody. Every other outcome calls exactly one error method, with
 * either an API code or an HTTP status.
 */
package app.api.handlers;

import api.ApiResponse;
import com.norlabex.mars.beans.roast.Profile;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes the returned profile on,
 * otherwise the API or HTTP error code.
 */
public final class ProfileLoadCallback implements Callback<ApiResponse> {

    public final ApiManager.ProfileCallback target;

    public ProfileLoadCallback(ApiManager.ProfileCallback target) {
        this.target = target;
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable t) {
        // -1 is used for transport failures, since no HTTP status exists then.
        target.onHttpError(-1);
    }

    @Override
    public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.isSuccessful()) {
            ApiResponse resp = response.body();
            // With status 1 but no "profile" key the reply is treated as an error, not as a null
            // profile.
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
