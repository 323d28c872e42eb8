/*
 * Signals that an export request has finished to a finish listener. Success needs both a body
 * status of 1 and an "export" key in the result body; only the key's presence is checked, never
 * its value. Every other reply ends in an API or HTTP error code.
 */
package app.api.handlers;

import api.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports success when the response carries an export entry,
 * otherwise the API or HTTP error code.
 */
public final class ExportCallback implements Callback<ApiResponse> {

    public final ApiManager.FinishCallback target;

    public ExportCallback(ApiManager.FinishCallback target) {
        this.target = target;
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable t1) {
        target.onHttpError(-1);
    }

    @Override
    public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.isSuccessful()) {
            ApiResponse resp = response.body();
            // A status of 1 without the "export" key is not success: the reply drops to the error
            // branch and, with no error fields present, reports -1.
            if (resp.getStatus().intValue() == 1 && resp.getResultBody().containsKey("export")) {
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
            // response.code() passes the HTTP status, for example 401, straight to the listener.
            target.onHttpError(response.code());
        }
    }
}
