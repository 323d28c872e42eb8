/*
 * Checks that a reply contains a profile and reports only that fact to a share listener,
 * discarding the profile itself. Status 1 with a "profile" key means success. Other bodies yield
 * the first available API error code, or -1 if there is none. Transport failures and non-2xx
 * replies go to the HTTP-error method.
 */
package app.api.handlers;

import api.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports success when the response carries a profile,
 * otherwise the API or HTTP error code.
 */
public final class ProfileExistsCallback implements Callback<ApiResponse> {

    public final ApiManager.ShareListener target;

    public ProfileExistsCallback(ApiManager.ShareListener target) {
        this.target = target;
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable t) {
        // -1 here marks a call with no HTTP reply, unlike the status codes passed below.
        target.onHttpError(-1);
    }

    @Override
    public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.isSuccessful()) {
            ApiResponse resp = response.body();
            // Both tests are needed: status 1 alone, with no "profile" key, is treated as an
            // error.
            if (resp.getStatus().intValue() == 1 && resp.getResultBody().containsKey("profile")) {
                target.onSuccess();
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
