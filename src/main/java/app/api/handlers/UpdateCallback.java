/*
 * Bridges a Retrofit password-change call to the LiveData a screen observes. On both paths loading
 * is cleared first and then exactly one Event is posted to result, so observers receive an
 * ApiResponse whether or not a reply came.
 */
package app.api.handlers;

import account.ChangePwdRequest;
import api.ApiResponse;
import androidx.lifecycle.MutableLiveData;
import com.norlabex.mars.beans.Event;
import errors.ApiError;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Ends a password change: clears the loading flag and posts the server's reply (or an ApiError
 * with the HTTP code, -1 when no reply came) to result.
 */
public final class UpdateCallback implements Callback<ApiResponse> {

    public final MutableLiveData<Boolean> loading;
    public final ChangePwdRequest request;
    public final MutableLiveData<Event<ApiResponse>> result;

    public UpdateCallback(MutableLiveData<Boolean> loading, ChangePwdRequest request, MutableLiveData<Event<ApiResponse>> result) {
        this.loading = loading;
        this.request = request;
        this.result = result;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        // postValue may be called from any thread, so it does not matter which thread delivers
        // this callback.
        loading.postValue(false);
        ApiResponse body = response.body();
        // A 2xx reply with no body is treated like an HTTP error, e.g. a 204 becomes ApiError(204,
        // null).
        if (response.isSuccessful() && body != null) {
            result.postValue(new Event<>(body));
        } else {
            result.postValue(new Event<>(new ApiResponse(new ApiError(response.code(), null))));
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {
        loading.postValue(false);
        // The throwable's message travels with code -1 and may be null.
        result.postValue(new Event<>(new ApiResponse(new ApiError(-1, t.getMessage()))));
    }
}
