/*
 * Shows a password-change form bound to a ProfileViewModel and, on confirm, sends the form's
 * request through the shared AccountRepository's API service. onCreateView builds the data binding
 * and the view model, and onViewCreated wires both buttons and observes the form and result
 * LiveData. onClick either dismisses or writes the session token into the request before enqueuing
 * it, with the model's loading, request and result handed to UpdateCallback. Resuming prepares and
 * lays out the window; pausing dismisses the dialog.
 */
package com.norlabex.mars.fragments.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import app.api.handlers.AccountRepository;
import app.api.handlers.UpdateCallback;
import app.databinding.InputFormBinding2;
import api.ApiResponse;
import com.norlabex.mars.beans.Event;
import com.norlabex.mars.fragments.TaggedObserver;
import com.norlabex.mars.viewmodel.ProfileViewModel;
import com.sandbox.smart.cn.R;
import session.SessionManager;
import account.ChangePwdRequest;

import java.util.Objects;

public class ChangePwdDialog extends BaseDialogFragment implements View.OnClickListener {
    public ProfileViewModel viewModel;
    public InputFormBinding2 binding;
    public final PasswordStateObserver nameObserver = new PasswordStateObserver();
    public final TaggedObserver resultObserver = new TaggedObserver(this, 5);

    public static final int initialState = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_change_pwd, container, false);
        // Without a lifecycle owner, LiveData-backed expressions in the layout would not refresh.
        binding.setLifecycleOwner(this);
        // The view model is scoped to this dialog, so reopening it creates a fresh form state.
        viewModel = ViewModelProviders.of(this, (new ProfileViewModel.ProfileViewModelFactory(getActivity().getApplication())))
                .get(ProfileViewModel.class);
        // The binding needs the view model set before the form fields can read or write
        // passwordForm.
        binding.setViewModel(viewModel);
        return binding.getRoot();
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ProgressBar progressBar = view.findViewById(R.id.pbloadingLogin);
        binding.getRoot().findViewById(R.id.confirm_button_dialog).setOnClickListener(this);
        binding.getRoot().findViewById(R.id.cancel_button_dialog).setOnClickListener(this);
        // Both observers stop with this fragment's lifecycle, so no callback reaches a dismissed
        // dialog.
        this.viewModel.passwordForm.observe(this, nameObserver);
        this.viewModel.cancelAccountResult.observe(this, resultObserver);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button_dialog:
                dismissAllowingStateLoss();
                break;
            case R.id.confirm_button_dialog:
                ProfileViewModel model = this.viewModel;
                LiveData onPasswordReset = model.passwordForm;
                Objects.toString(onPasswordReset.getValue());
                ChangePwdRequest tokenRequest = (ChangePwdRequest) onPasswordReset.getValue();
                if (tokenRequest != null) {
                    // The token is written into the object held by passwordForm, which is read
                    // again below and sent with it.
                    tokenRequest.setTokenId(SessionManager.getInstance().getTokenId());
                }
                // The repository is created lazily on first use and shared through its static
                // instance.
                if (AccountRepository.instance == null) {
                    AccountRepository.instance = new AccountRepository();
                }
                AccountRepository repository = AccountRepository.instance;
                ChangePwdRequest resetPassword = (ChangePwdRequest) onPasswordReset.getValue();
                MutableLiveData<Event<ApiResponse>> result = model.cancelAccountResult;
                MutableLiveData<Boolean> loading = model.loading;
                // With no form value nothing is sent and loading stays unchanged.
                if (resetPassword != null) {
                    loading.setValue(true);
                    repository.apiService.changePassword(resetPassword).enqueue(new UpdateCallback(loading, resetPassword, result));
                }
                break;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the screen closes the dialog, so a half-entered password does not survive a
        // pause.
        onDismiss(getDialog());
    }

    @Override
    public final void onResume() {
        super.onResume();
        prepareDialogWindow();
        applyDialogLayout();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }
}
