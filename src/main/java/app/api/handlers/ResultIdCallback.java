/*
 * Uploads a result and, on success, hands the caller's own ResultPayload back to a roast-result
 * listener; no data is read from the reply body. A 2xx reply with status 1 counts as success.
 * Other bodies give the first available API error code or -1, and failed or non-2xx calls go to
 * onHttpError.
 */
package app.api.handlers;

import app.api.model.ResultPayload;
import api.ApiResponse;
import com.google.gson.Gson;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the given result to the listener when the request succeeds,
 * otherwise the API or HTTP error code.
 */
public final class ResultIdCallback implements Callback<ApiResponse> {

    /**
     * The payload given at construction, passed back unchanged to the listener on success.
     */
    public final ResultPayload result;
    public final ApiManager.RoastResultListener listener;

    public ResultIdCallback(ResultPayload result, ApiManager.RoastResultListener listener) {
        this.result = result;
        this.listener = listener;
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable t) {
        t.getMessage();
        // -1 marks a call that produced no HTTP reply.
        listener.onHttpError(-1);
    }

    @Override
    public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.isSuccessful()) {
            ApiResponse resp = response.body();
            if (resp.getStatus().intValue() == 1) {
                result.getResultId();
                listener.onUploadResult(result);
                return;
            }

            new Gson().toJson(resp.getErrorList());
            // Codes are tried in order: first listed error code, then the single error's code,
            // then -1.
            if (resp.getErrorList() != null && resp.getErrorList().size() > 0 && resp.getErrorList().get(0) != null
                    && resp.getErrorList().get(0).getErrorCode() != null) {
                listener.onApiError(resp.getErrorList().get(0).getErrorCode());
            } else if (resp.getError() != null && resp.getError().getErrorCode() != null) {
                listener.onApiError(resp.getError().getErrorCode());
            } else {
                listener.onApiError(-1);
            }
        } else {
            listener.onHttpError(response.code());
        }
    }
}
