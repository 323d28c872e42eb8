/*
 * Fetches a share profile and passes it to an ApiManager.ShareProfileCallback. A 2xx reply with
 * status 1 and a "profile" key is read as a ShareProfile through getBody and given to
 * onProfileShared. Other bodies yield the first listed error code, the single error code or -1.
 * Non-2xx or failed calls reach onHttpError.
 */
package app.api.handlers;

import api.ApiResponse;
import com.google.gson.Gson;
import com.norlabex.mars.beans.roast.ShareProfile;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes the returned share profile on,
 * otherwise the API or HTTP error code.
 */
public final class ShareProfileCallback implements Callback<ApiResponse> {

    public final ApiManager.ShareProfileCallback target;

    public ShareProfileCallback(ApiManager.ShareProfileCallback target) {
        this.target = target;
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable t) {
        // -1 marks a call that ended without any HTTP response.
        target.onHttpError(-1);
    }

    @Override
    public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.isSuccessful()) {
            ApiResponse resp = response.body();
            if (resp.getStatus().intValue() == 1 && resp.getResultBody().containsKey("profile")) {
                // Unlike the profile handlers, this handler reads the same "profile" key as a
                // ShareProfile.
                ShareProfile share = resp.getBody("profile", ShareProfile.class);
                new Gson().toJson(share);
                target.onProfileShared(share);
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
