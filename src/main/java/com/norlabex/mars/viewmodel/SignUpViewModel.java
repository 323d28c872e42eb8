/*
 * Backs the sign-up and sign-in form: form holds the typed email and password, validateForm turns
 * them into formValid, and submitSignUp or login sends them. Both send paths set loading to true.
 * When a UserInfo comes back, they convert it to a UserEntity, queue two tasks on the serial
 * executor, set the session user, request localized CRM messages and post a success ApiResponse on
 * signUpResult. On failure they post an ApiResponse holding an ApiError with the code. Either
 * outcome sets loading back to false, and the mail callbacks post their results into mailResult.
 */
package com.norlabex.mars.viewmodel;

import android.app.Application;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.camera.core.imagecapture.PayloadRunnable;
import androidx.camera.core.processing.SimpleTaskRunnable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import api.ApiResponse;
import api.ResponseEvent;
import app.api.handlers.AccountRepository;
import app.api.handlers.DataRepository;
import com.google.android.play.core.assetpacks.AppHelpers;
import com.google.gson.Gson;
import com.norlabex.mars.beans.Event;
import com.norlabex.mars.persistence.entity.UserEntity;
import com.norlabex.mars.repository.callback.CrmRepository;
import com.norlabex.mars.repository.callback.FailureCallback;
import com.norlabex.mars.repository.callback.UserRepository;
import com.sandbox.smart.cn.R;
import errors.ApiError;
import session.SessionManager;
import model.EmailRequest;
import model.UiState;
import user.UserInfo;

import java.util.Objects;

public class SignUpViewModel extends BaseViewModel {
    public final MutableLiveData<Event<ApiResponse>> signUpResult;
    public final MutableLiveData<EmailRequest> form;
    /**
     * Starts false; it is true from just before a request is enqueued until that request's
     * callback posts false.
     */
    public final MutableLiveData<Boolean> loading;
    /**
     * Stays null until validateForm first runs, because the constructor creates it without a
     * value.
     */
    public final MutableLiveData<Boolean> formValid;
    public LiveData<UserEntity> user;
    /**
     * SendValidationMailCallback and SendPasswordResetMailCallback post into this.
     */
    public final MutableLiveData<Event<ResponseEvent>> mailResult;

    public SignUpViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
        this.signUpResult = new MutableLiveData<>();
        new MutableLiveData<>();
        MutableLiveData<Boolean> uxAgree = new MutableLiveData<>();
        MutableLiveData<Boolean> wantsNewsletter = new MutableLiveData<>();
        new MutableLiveData<>();
        new MutableLiveData<>();
        MutableLiveData<UiState> uiState = new MutableLiveData<>();
        this.form = new MutableLiveData<>();
        new MutableLiveData<>();
        new MutableLiveData<>();
        new MutableLiveData<>();
        this.mailResult = new MutableLiveData<>();
        this.user = UserProvider.getUser();
        uiState.setValue(new UiState());
        // Since form starts with an empty EmailRequest, the requireNonNull checks in submitSignUp,
        // login and validateForm throw only if something later sets form to null.
        form.setValue(new EmailRequest());
        this.loading = new MutableLiveData<>();
        // These setValue calls need the constructor to run on the main thread.
        loading.setValue(false);
        formValid = new MutableLiveData<>();
        new MutableLiveData<>();
        uxAgree.setValue(true);
        wantsNewsletter.setValue(true);
    }

    public void submitSignUp() {
        EmailRequest request = new EmailRequest();
        // requireNonNull throws NullPointerException when form holds null, before anything is sent
        // or loading changes.
        request.setEmail(Objects.requireNonNull(form.getValue()).getEmail());
        request.setPassword(Objects.requireNonNull(form.getValue()).getPassword());
        new Gson().toJson(request);

        // loading is raised before the request goes out and only the callbacks below lower it, so
        // it stays true until one of them runs.
        loading.postValue(true);
        UserRepository.service.register(request).enqueue(new FailureCallback(new UserRepository.AccountCallback() {
            @Override
            public final void onAccount(UserInfo userInfo) {
                // The entity is handed to kind 7 before the session sees it, and kind 8 is queued
                // after the session is set.
                UserEntity userEntity = AppHelpers.N(userInfo);
                executors.serialExecutor.execute(new PayloadRunnable(7, SignUpViewModel.this, userEntity));
                // This uses setValue rather than postValue, so the account callback must be
                // delivered on the main thread.
                SessionManager.getInstance().user.setValue(userEntity);
                executors.serialExecutor.execute(new SimpleTaskRunnable(SignUpViewModel.this, 8));

                // The language comes from the language_value string resource, so the message
                // request follows the language of the app's current resources.
                CrmRepository.loadLocalizedMessages(getApplication()
                        .getApplicationContext()
                        .getString(R.string.language_value)
                        , new EnableResultCallback());
                // The no-argument ApiResponse is the success form; failure uses the ApiError
                // constructor below.
                signUpResult.postValue(new Event<>(new ApiResponse()));
                loading.postValue(false);
            }

            @Override
            public void onFailure(int i) {
                // The ApiError carries the failure code with a null second argument.
                signUpResult.postValue(new Event<>(new ApiResponse(new ApiError(i, null))));
                loading.postValue(false);
            }
        }));

    }


    /**
     * Signs in with the form's email and password through AccountRepository. The user that comes
     * back carries its token; it goes to the local database and the session, as in submitSignUp.
     * A failure goes out on signUpResult as an ApiError holding the code (shown by ChangeObserver
     * kind 4).
     */
    public void login() {
        EmailRequest request = new EmailRequest();
        request.setEmail(Objects.requireNonNull(form.getValue()).getEmail());
        request.setPassword(Objects.requireNonNull(form.getValue()).getPassword());
        // The shared AccountRepository is created on first use and reused after that.
        if (AccountRepository.instance == null) {
            AccountRepository.instance = new AccountRepository();
        }
        loading.postValue(true);
        // Sends through the apiService of AccountRepository instead of UserRepository.service; the
        // success and failure handling below matches submitSignUp step for step.
        AccountRepository.instance.apiService.register(request).enqueue(new FailureCallback(new UserRepository.AccountCallback() {
            @Override
            public final void onAccount(UserInfo userInfo) {
                UserEntity userEntity = AppHelpers.N(userInfo);
                executors.serialExecutor.execute(new PayloadRunnable(7, SignUpViewModel.this, userEntity));
                SessionManager.getInstance().user.setValue(userEntity);
                executors.serialExecutor.execute(new SimpleTaskRunnable(SignUpViewModel.this, 8));
                CrmRepository.loadLocalizedMessages(getApplication()
                        .getApplicationContext()
                        .getString(R.string.language_value)
                        , new EnableResultCallback());
                signUpResult.postValue(new Event<>(new ApiResponse()));
                loading.postValue(false);
            }

            @Override
            public void onFailure(int i) {
                signUpResult.postValue(new Event<>(new ApiResponse(new ApiError(i, null))));
                loading.postValue(false);
            }
        }));
    }

    /**
     * formValid is true only when the email is non-null and matches Patterns.EMAIL_ADDRESS, and
     * the password is non-null with 6 to 20 characters inclusive. For example, a 5-character
     * password gives false, 6 or 20 characters give true, and 21 give false. The && chain stops at
     * the first null, so the matcher and length() never see null; setValue means this must run on
     * the main thread.
     */
    public void validateForm() {
        formValid.setValue(Objects.requireNonNull(form.getValue()).getEmail() != null && Patterns.EMAIL_ADDRESS.matcher(form.getValue().getEmail()).matches()
                && Objects.requireNonNull(form.getValue()).getPassword() != null &&
                6 <= form.getValue().getPassword().length() && form.getValue().getPassword().length() <= 20
        );
    }

    /**
     * Ignores modelClass and always builds a SignUpViewModel from the factory's application and
     * repository; the unchecked cast fails at the caller if any other class is requested.
     */
    public static class SignUpViewModelFactory extends BaseViewModel.BaseViewModelFactory {
        public SignUpViewModelFactory(@NonNull Application application) {
            super(application);
        }

        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new SignUpViewModel(application, repository);
        }
    }
}
