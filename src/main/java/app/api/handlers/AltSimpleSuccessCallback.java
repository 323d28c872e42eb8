/*
 * Turns a Retrofit reply into exactly one call on a delete listener. A 2xx reply is judged by its
 * body's status and then by its error fields. A failed exchange or a non-2xx status goes to the
 * HTTP-error method instead.
 */
package app.api.handlers;

import api.ApiResponse;
import com.norlabex.mars.viewmodel.DeleteShareCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports success when the response status is 1,
 * otherwise the API or HTTP error code.
 */
public final class AltSimpleSuccessCallback implements Callback<ApiResponse> {

    public final ApiManager.DeleteRequestCallback target;

    /**
     * Only a DeleteShareCallback is accepted here, but it is stored as the wider
     * ApiManager.DeleteRequestCallback type that both handlers call through.
     */
    public AltSimpleSuccessCallback(DeleteShareCallback target) {
        this.target = target;
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable t) {
        // -1 is reported when Retrofit got no HTTP reply, which keeps this case apart from real
        // status codes such as 404.
        target.onHttpError(-1);
    }

    @Override
    public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.isSuccessful()) {
            ApiResponse resp = response.body();
            if (resp.getStatus().intValue() == 1) {
                target.onDeleteSuccess();
                return;
            }

            // Picks the first listed error's code, then the single error's code, then -1; a list
            // whose first entry has no code, plus an error of 42, yields 42.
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
