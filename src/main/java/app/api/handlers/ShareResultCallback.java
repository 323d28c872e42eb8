/*
 * Confirms a share action to a share listener without passing any data on. Success needs a 2xx
 * reply whose body has status 1 and a "shareResult" key; the key's value is never read. Other
 * outcomes call one error method with an API code, -1 or an HTTP status.
 */
package app.api.handlers;

import api.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports success when the response carries a share result,
 * otherwise the API or HTTP error code.
 */
public final class ShareResultCallback implements Callback<ApiResponse> {

    public final ApiManager.ShareListener target;

    public ShareResultCallback(ApiManager.ShareListener target) {
        this.target = target;
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable t) {
        // -1 is the code for a call that never got an HTTP reply.
        target.onHttpError(-1);
    }

    @Override
    public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.isSuccessful()) {
            ApiResponse resp = response.body();
            // Status 1 without "shareResult" goes to the error branch, which gives -1 if no error
            // code is present.
            if (resp.getStatus().intValue() == 1 && resp.getResultBody().containsKey("shareResult")) {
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
