/*
 * Turns each Retrofit outcome of an account mail request into one call on an
 * AccountRepository.MailCallback. Both callback methods are final, so the resend and reset
 * subclasses only choose the target through the constructor.
 */
package app.api.handlers;

import api.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Status 1 gives onSuccess; otherwise the first error code, then the single error's code (9999
 * when neither has one), the HTTP code, or -1 when no reply came.
 */
abstract class MailResponseCallback implements Callback<ApiResponse> {

    private final AccountRepository.MailCallback target;

    MailResponseCallback(AccountRepository.MailCallback target) {
        this.target = target;
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable t) {
        target.onFailure(-1);
    }

    @Override
    public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        // A non-2xx reply is reported by its HTTP code before the body is read, e.g. a 404 gives
        // onFailure(404).
        if (!response.isSuccessful()) {
            target.onFailure(response.code());
            return;
        }
        ApiResponse resp = response.body();
        // Checking the boxed status for null first keeps the comparison with 1 from unboxing null.
        if (resp != null && resp.getStatus() != null && resp.getStatus() == 1) {
            target.onSuccess();
        } else if (resp != null && resp.getErrorList() != null && !resp.getErrorList().isEmpty()
                && resp.getErrorList().get(0).getErrorCode() != null) {
            target.onFailure(resp.getErrorList().get(0).getErrorCode());
        } else if (resp != null && resp.getError() != null && resp.getError().getErrorCode() != null) {
            target.onFailure(resp.getError().getErrorCode());
        } else {
            // A 2xx reply whose status is not 1 and that carries no error code lands here.
            target.onFailure(9999);
        }
    }
}
