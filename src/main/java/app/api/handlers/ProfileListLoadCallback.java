/*
 * Turns a profile-list reply into a ProfileListResponse for a list listener, or into an error code
 * when the reply is unusable. Success needs a 2xx status, a body status of 1 and a "profiles" key
 * together. If either of the last two is missing, the reply goes to API-error selection. A failed
 * exchange or non-2xx status goes to the HTTP-error method.
 */
package app.api.handlers;

import app.api.model.ProfileListResponse;
import api.ApiResponse;
import app.subservice.callback.ProfileListSuccessHandler;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes the returned profile list on,
 * otherwise the API or HTTP error code.
 */
public final class ProfileListLoadCallback implements Callback<ApiResponse> {

    public final ApiManager.ProfileListListener target;

    /**
     * A ProfileListSuccessHandler is required, then held as its wider
     * ApiManager.ProfileListListener type.
     */
    public ProfileListLoadCallback(ProfileListSuccessHandler target) {
        this.target = target;
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable t) {
        target.onHttpError(-1);
    }

    @Override
    public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.isSuccessful()) {
            ApiResponse resp = response.body();
            if (resp.getStatus().intValue() == 1 && resp.getResultBody().containsKey("profiles")) {
                target.onProfilesLoaded(resp.getBody("profiles", ProfileListResponse.class));
                return;
            }

            if (resp.getErrorList() != null && resp.getErrorList().size() > 0 && resp.getErrorList().get(0) != null
                    && resp.getErrorList().get(0).getErrorCode() != null) {
                target.onApiError(resp.getErrorList().get(0).getErrorCode());
            } else if (resp.getError() != null && resp.getError().getErrorCode() != null) {
                target.onApiError(resp.getError().getErrorCode());
            } else {
                // Reached when neither error field holds a code, so -1 here means the server gave
                // no usable code.
                target.onApiError(-1);
            }
        } else {
            target.onHttpError(response.code());
        }
    }
}
