/*
 * Treats any 2xx reply with body status 1 as a completed reset and tells the profile listener by
 * loading a null profile; no result key is checked. Other bodies give one API error code. Non-2xx
 * or failed calls give an HTTP code, with -1 when there was no reply.
 */
package app.api.handlers;

import api.ApiResponse;
import com.norlabex.mars.viewmodel.DeleteShareProfileCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Notifies the target with no profile when the request succeeds,
 * otherwise with the API or HTTP error code.
 */
public final class ResetProfileCallback implements Callback<ApiResponse> {

    public final ApiManager.ProfileCallback target;

    /**
     * A DeleteShareProfileCallback is taken and held as the wider ApiManager.ProfileCallback.
     */
    public ResetProfileCallback(DeleteShareProfileCallback target) {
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
            if (resp.getStatus().intValue() == 1) {
                target.onProfileLoaded(null);
                return;
            }

            // For example, an empty error list with an error of 13 reports 13; with no error
            // either, it reports -1.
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
