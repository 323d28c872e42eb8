package app.api.handlers;

import api.ApiResponse;
import app.api.model.ProfileListResponse;
import app.api.model.RedirectPayload;
import app.api.model.ResultPayload;
import com.norlabex.mars.Common;
import com.norlabex.mars.beans.roast.Profile;
import com.norlabex.mars.beans.roast.ShareProfile;
import history.BeanHistoryRecord;
import network.RequestInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import converter.JsonConverterFactory;

/**
 * Single entry to the cloud API's profile, result and share endpoints. The Retrofit client is
 * built once from Common.baseUrl; RequestInterceptor adds the session's token.
 */
public final class ApiManager {

    private static volatile ApiManager instance;

    private final ApiService apiService;

    private ApiManager() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RequestInterceptor()).build();
        apiService = new Retrofit.Builder()
                .baseUrl(Common.getBaseUrl())
                .client(client)
                .addConverterFactory(JsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    /** Drops the client so the next getInstance() builds one against the current Common.baseUrl. */
    public static synchronized void reset() {
        instance = null;
    }

    public ApiService getService() {
        return apiService;
    }

    public ApiService getApi() {
        return apiService;
    }

    public ApiService getApiService() {
        return apiService;
    }

    /** Saves a user profile; the stored profile comes back under "profile". */
    public void saveProfile(Profile profile, ProfileCallback callback) {
        apiService.saveProfile(profile).enqueue(new ProfileLoadCallback(callback));
    }

    /** Adds a profile received by share to the user's library; replies like saveProfile. */
    public void addProfile(Profile profile, ProfileCallback callback) {
        apiService.addProfile(profile).enqueue(new ProfileLoadCallback(callback));
    }

    /** Uploads a new roast result of the logged-in user. */
    public void postResult(ResultPayload result, RoastResultListener listener) {
        apiService.postResult(result).enqueue(new ResultBodyCallback(result, listener));
    }

    /** Uploads a roast result of a guest (no account token). */
    public void postGuestResult(ResultPayload result, RoastResultListener listener) {
        apiService.postGuestResult(result).enqueue(new ResultBodyCallback(result, listener));
    }

    /** Uploads a result with no resultId yet, the same way as postResult. */
    public void upload(ResultPayload result, RoastResultListener listener) {
        postResult(result, listener);
    }

    /**
     * Sends the users' data of an already uploaded result (empty when there is none); the reply's
     * "resultId" goes to the callback. note is not sent (the endpoint has no field for it).
     */
    public void query(String resultId, BeanHistoryRecord usersData, String note, RequestCallback callback) {
        apiService.updateUsersData(resultId, usersData != null ? usersData : new BeanHistoryRecord()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (!response.isSuccessful()) {
                    callback.onHttpError(response.code());
                    return;
                }
                ApiResponse resp = response.body();
                if (resp != null && resp.getStatus() != null && resp.getStatus() == 1) {
                    Object id = resp.getResultBody() == null ? null : resp.getResultBody().get("resultId");
                    callback.onResultId(id == null ? resultId : id.toString());
                } else if (resp != null && resp.getErrorList() != null && !resp.getErrorList().isEmpty()
                        && resp.getErrorList().get(0).getErrorCode() != null) {
                    callback.onApiError(resp.getErrorList().get(0).getErrorCode());
                } else if (resp != null && resp.getError() != null && resp.getError().getErrorCode() != null) {
                    callback.onApiError(resp.getError().getErrorCode());
                } else {
                    callback.onApiError(-1);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                callback.onHttpError(-1);
            }
        });
    }

    /**
     * Reads the "result" the server stored (it carries the new resultId) and hands it on; falls
     * back to ResultIdCallback's handling of the payload given.
     */
    static final class ResultBodyCallback implements Callback<ApiResponse> {
        private final ResultPayload result;
        private final RoastResultListener listener;
        private final ResultIdCallback fallback;

        ResultBodyCallback(ResultPayload result, RoastResultListener listener) {
            this.result = result;
            this.listener = listener;
            this.fallback = new ResultIdCallback(result, listener);
        }

        @Override
        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
            ApiResponse resp = response.body();
            if (response.isSuccessful() && resp != null && resp.getStatus() != null && resp.getStatus() == 1
                    && resp.getResultBody() != null && resp.getResultBody().containsKey("result")) {
                ResultPayload stored = resp.getBody("result", ResultPayload.class);
                listener.onUploadResult(stored != null ? stored : result);
                return;
            }
            fallback.onResponse(call, response);
        }

        @Override
        public void onFailure(Call<ApiResponse> call, Throwable t) {
            fallback.onFailure(call, t);
        }
    }

    /** Errors of every request: -1 when no response arrived. */
    public interface ErrorListener {
        void onHttpError(int code);

        void onApiError(int code);
    }

    public interface ProfileCallback extends ErrorListener {
        void onProfileLoaded(Profile profile);
    }

    public interface ProfileListListener extends ErrorListener {
        void onProfilesLoaded(ProfileListResponse profiles);
    }

    public interface RoastResultListener extends ErrorListener {
        void onUploadResult(ResultPayload result);
    }

    public interface RequestCallback extends ErrorListener {
        void onResultId(String resultId);
    }

    public interface ShareListener extends ErrorListener {
        void onSuccess();
    }

    public interface FinishCallback extends ErrorListener {
        void onSuccess();
    }

    public interface DeleteRequestCallback extends ErrorListener {
        void onDeleteSuccess();
    }

    public interface ProfileShareListener extends ErrorListener {
        void onRedirect(RedirectPayload payload);
    }

    public interface ShareProfileCallback extends ErrorListener {
        void onProfileShared(ShareProfile profile);
    }
}
