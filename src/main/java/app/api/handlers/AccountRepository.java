package app.api.handlers;

import com.norlabex.mars.Common;
import network.RequestInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import converter.JsonConverterFactory;

/**
 * The account service for the sign-in screen and the password dialog (one shared instance, made on
 * first use by the callers).
 */
public final class AccountRepository {

    public static AccountRepository instance;

    public final AccountService apiService;

    public final AccountService mSendVerificationMailService;

    public AccountRepository() {
        apiService = new Retrofit.Builder()
                .baseUrl(Common.getBaseUrl())
                .client(new OkHttpClient.Builder().addInterceptor(new RequestInterceptor()).build())
                .addConverterFactory(JsonConverterFactory.create())
                .build()
                .create(AccountService.class);
        mSendVerificationMailService = apiService;
    }

    /** Outcome of the mail requests. */
    public interface MailCallback {
        void onSuccess();

        void onFailure(int code);
    }
}
