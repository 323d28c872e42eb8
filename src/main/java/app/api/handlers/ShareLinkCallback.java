/*
 * Requests a share link and, on success, passes it to a profile-share listener wrapped as a
 * redirect. A 2xx reply with status 1 and a "returnUrl" entry becomes a RedirectPayload tagged
 * LinkAction.shareProfile. Other bodies yield one API error code, or -1 if there is none. Failed
 * or non-2xx calls report an HTTP code.
 */
package app.api.handlers;

import app.api.model.RedirectPayload;
import api.ApiResponse;
import com.google.gson.Gson;
import com.norlabex.mars.beans.roast.LinkAction;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes the returned share URL on as a redirect,
 * otherwise the API or HTTP error code.
 */
public final class ShareLinkCallback implements Callback<ApiResponse> {

    public final ApiManager.ProfileShareListener target;

    public ShareLinkCallback(ApiManager.ProfileShareListener target) {
        this.target = target;
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable t) {
        // -1 stands for a call that ended without an HTTP reply.
        target.onHttpError(-1);
    }

    @Override
    public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.isSuccessful()) {
            ApiResponse resp = response.body();
            new Gson().toJson(resp);
            // The key must be present; its value is turned into text with toString, so a
            // non-string value arrives as its string form.
            if (resp.getStatus().intValue() == 1 && resp.getResultBody().containsKey("returnUrl")) {
                target.onRedirect(
                    new RedirectPayload(
                        LinkAction.shareProfile,
                        resp.getResultBody().get("returnUrl").toString(),
                        "",
                        null,
                        null
                    )
                );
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
            // Non-2xx replies, for example 403, pass their status through unchanged.
            target.onHttpError(response.code());
        }
    }
}
