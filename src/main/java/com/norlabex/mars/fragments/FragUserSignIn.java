/*
 * Sign-in screen. It inflates a data-bound layout that is backed by a SignUpViewModel scoped to
 * this fragment, wires clicks on its links and buttons, and observes three LiveData values of the
 * view model. It also builds one dialog for a password-reset mail and one for resending a
 * verification mail. The buttons in those dialogs come back to onClick, which checks the typed
 * address and enqueues a request through the AccountRepository singleton, with callbacks bound to
 * the view model. onCreateView must run before onViewCreated, because onViewCreated reads
 * viewModel.
 */
package com.norlabex.mars.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.api.handlers.AccountRepository;
import app.api.handlers.ResendEmailCallback;
import app.api.handlers.ResetPasswordCallback;
import app.databinding.AbstractLoginBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.norlabex.mars.ChangeObserver;
import com.norlabex.mars.HomeActivity;
import com.norlabex.mars.subactivity.UserServiceTermsActivity;
import com.norlabex.mars.viewmodel.SendPasswordResetMailCallback;
import com.norlabex.mars.viewmodel.SendValidationMailCallback;
import com.norlabex.mars.viewmodel.SignUpViewModel;
import com.sandbox.smart.cn.R;

import model.EmailRequest;

public class FragUserSignIn extends BaseFragment<Object> implements View.OnClickListener {

    public SignUpViewModel viewModel;
    public AbstractLoginBinding binding;
    public MaterialButton registerButton;
    public MaterialButton loginButton;
    public ProgressBar progressBar;
    public TextInputLayout emailLayout;
    public TextInputLayout passwordLayout;
    public TextView forgotPwLink;
    public TextView resendLink;
    public TextView directLink;
    public TextView termsLink;

    public EditText emailInput;

    public AlertDialog forgotPwDialog;
    public AlertDialog resendEmailDialog;

    // 忘记密码dialog的组件
    public EditText forgotEmailInput;

    // 重新发送验证邮件的输入框
    public EditText resendEmailInput;
    public static final int DEFAULT_VALUE = 0;

    public NavController navController;
    public final ChangeObserver loadingObserver = new ChangeObserver(this, 4);
    public final DispatchObserver emailErrorObserver = new DispatchObserver(this, 1);
    public final FragmentObserverDispatcher errorObserver = new FragmentObserverDispatcher(this, 2);

    /**
     * Sets the dialog window to 72% of the display width, cut down to a whole number of pixels.
     * For example, a display 1080 px wide gives 0.72 × 1080 = 777.6, so the width is 777.
     */
    public static void resizeDialog(FragUserSignIn fragUserSignIn, AlertDialog alertDialog) {
        Display display = fragUserSignIn.getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        layoutParams.width = (int) (0.72 * display.getWidth());
        alertDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * While loading, FLAG_NOT_TOUCHABLE makes the activity window ignore touches, so the form
     * can't be changed or sent again. The flag stays on until setLoading(false) clears it.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            progressBar.setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onClick(View view) {
        // Only the two dialog buttons register this fragment as their listener. Screen buttons and
        // links use ActionClickListener or DispatchClickListener.
        switch (view.getId()) {
            case R.id.btnResetPwd:
                String email = forgotEmailInput.getText().toString().trim();
                // The trimmed text must be non-empty and match Patterns.EMAIL_ADDRESS. Otherwise
                // an error is shown on the field and the dialog stays open.
                if (!email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    forgotEmailInput.setError(null);
                    String inputEmail = forgotEmailInput.getText().toString().trim();
                    SignUpViewModel signUpViewModel = viewModel;
                    EmailRequest emailRequest = new EmailRequest();
                    emailRequest.setEmail(inputEmail);
                    // The shared repository is created on first use and reused after that.
                    if (AccountRepository.instance == null) {
                        AccountRepository.instance = new AccountRepository();
                    }
                    AccountRepository instance = AccountRepository.instance;
                    // The result callback is bound to the view model and the address, so the
                    // outcome reaches the view model rather than this fragment.
                    SendPasswordResetMailCallback sendPasswordResetMailCallback = new SendPasswordResetMailCallback(signUpViewModel, inputEmail);
                    instance.mSendVerificationMailService
                            .sendPasswordResetMail(emailRequest)
                            .enqueue(new ResetPasswordCallback(sendPasswordResetMailCallback));
                    // The dialog closes as soon as the request is queued, without waiting for the
                    // reply.
                    forgotPwDialog.dismiss();
                } else {
                    forgotEmailInput.setError(getResources().getString(R.string.email_invalidate));
                }
                break;
            case R.id.btnResendEmail:
                String resendEmail = resendEmailInput.getText().toString().trim();
                // The same check as for the reset mail. An invalid address returns early, so the
                // dialog stays open with the error shown.
                if (!resendEmail.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(resendEmail).matches()) {
                    resendEmailInput.setError(null);
                } else {
                    resendEmailInput.setError(getResources().getString(R.string.email_invalidate));
                    return;
                }
                // Here the dialog is dismissed before the request is built, while the reset branch
                // dismisses it after the request is enqueued.
                resendEmailDialog.dismiss();
                String resendInputEmail = resendEmailInput.getText().toString().trim();
                SignUpViewModel signUpViewModel2 = viewModel;
                EmailRequest emailRequest2 = new EmailRequest();
                emailRequest2.setEmail(resendInputEmail);
                if (AccountRepository.instance == null) {
                    AccountRepository.instance = new AccountRepository();
                }
                AccountRepository accountRepository = AccountRepository.instance;
                SendValidationMailCallback sendValidationMailCallback = new SendValidationMailCallback(signUpViewModel2, resendInputEmail);
                accountRepository.mSendVerificationMailService.resendVerificationMail(emailRequest2)
                        .enqueue(new ResendEmailCallback(sendValidationMailCallback));
                break;
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Data-binding inflation. The binding needs a lifecycle owner so that LiveData bound in
        // the layout updates the views.
        AbstractLoginBinding Bodate = DataBindingUtil.inflate(layoutInflater, R.layout.frag_usersignin, viewGroup, false);
        this.binding = Bodate;
        Bodate.setLifecycleOwner(this);
        // The view model is scoped to this fragment and built by a factory that takes the
        // Application, so it lives through configuration changes of this fragment.
        SignUpViewModel signUpViewModel = ViewModelProviders.of(this, new SignUpViewModel.SignUpViewModelFactory(getActivity().getApplication())).get(SignUpViewModel.class);
        viewModel = signUpViewModel;
        this.binding.setViewModel(signUpViewModel);
        return this.binding.getRoot();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Found from the root view, so this only works once the view is in a NavHost. It is used
        // later by the register link.
        navController = Navigation.findNavController(view);
        // Back on this screen closes the whole activity instead of popping navigation. The
        // callback is tied to the view lifecycle, so it goes away when the view is destroyed.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                FragUserSignIn.this.requireActivity().finish();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackPressedCallback);
        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.inputLy_email);
        this.emailLayout = textInputLayout;
        // The email end icon is forced visible. Both end icons get a minimum height of 12, and the
        // email field is laid out again to apply it.
        textInputLayout.setEndIconVisible(true);
        this.emailLayout.findViewById(R.id.text_input_end_icon).setMinimumHeight(12);
        this.emailLayout.requestLayout();
        TextInputLayout textInputLayout2 = (TextInputLayout) view.findViewById(R.id.inputLy_password);
        this.passwordLayout = textInputLayout2;
        textInputLayout2.findViewById(R.id.text_input_end_icon).setMinimumHeight(12);
        this.emailInput = (EditText) view.findViewById(R.id.edEmail);
        EditText editText = (EditText) view.findViewById(R.id.input_password);
        this.registerButton = (MaterialButton) view.findViewById(R.id.btnRegister);
        this.loginButton = (MaterialButton) view.findViewById(R.id.btnLogin);
        this.forgotPwLink = (TextView) view.findViewById(R.id.forgotPw);
        this.resendLink = (TextView) view.findViewById(R.id.reSendLetter);
        this.progressBar = (ProgressBar) view.findViewById(R.id.pbloadingLogin);
        this.directLink = (TextView) view.findViewById(R.id.tv_link_use_direct);
        this.termsLink = (TextView) view.findViewById(R.id.tv_service_terms);
        // Sets the initial state: the progress bar is hidden and any no-touch flag left on the
        // window is cleared.
        setLoading(false);
        getActivity().getWindow().setSoftInputMode(3);
        ActionBar supportActionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(false);
        }
        this.forgotPwLink.setOnClickListener(new ActionClickListener());
        this.resendLink.setOnClickListener(new ActionClickListener());
        this.directLink.setOnClickListener(new ActionClickListener());
        // Only the login button uses DispatchClickListener, with this fragment and 7. The other
        // links share ActionClickListener.
        this.loginButton.setOnClickListener(new DispatchClickListener(this, 7));
        this.registerButton.setOnClickListener(new ActionClickListener());
        this.termsLink.setOnClickListener(new ActionClickListener());
        // The observers are matched to view-model fields as written here: loadingObserver watches
        // signUpResult, emailErrorObserver watches loading, and errorObserver watches mailResult.
        // All are tied to the view lifecycle.
        this.viewModel.signUpResult.observe(getViewLifecycleOwner(), this.loadingObserver);
        this.viewModel.loading.observe(getViewLifecycleOwner(), this.emailErrorObserver);
        this.viewModel.mailResult.observe(getViewLifecycleOwner(), this.errorObserver);
        // Both dialogs are built again each time the view is created. Their inputs share the id
        // edtRegisteredEmail, but each is looked up in its own inflated layout, so the two don't
        // collide.
        View inflate = getLayoutInflater().inflate(R.layout.dialog_forgot_pwd, (ViewGroup) null);
        AlertDialog create = new AlertDialog.Builder(getContext()).create();
        this.forgotPwDialog = create;
        create.getWindow().setBackgroundDrawableResource(17170445);
        this.forgotPwDialog.setView(inflate);
        this.forgotEmailInput = (EditText) inflate.findViewById(R.id.edtRegisteredEmail);
        Button button = (Button) inflate.findViewById(R.id.btnResetPwd);
        inflate.findViewById(R.id.btnResetPwd).setOnClickListener(this);
        View inflate2 = getLayoutInflater().inflate(R.layout.dialog_resend_email2, (ViewGroup) null);
        AlertDialog create2 = new AlertDialog.Builder(getContext()).create();
        this.resendEmailDialog = create2;
        create2.getWindow().setBackgroundDrawableResource(17170445);
        this.resendEmailDialog.setView(inflate2);
        this.resendEmailInput = (EditText) inflate2.findViewById(R.id.edtRegisteredEmail);
        inflate2.findViewById(R.id.btnResendEmail).setOnClickListener(this);
    }

    /**
     * Handles navigation and screen changes for the register button and the four text links. Each
     * case returns at once, and ids it doesn't know are ignored.
     */
    public final class ActionClickListener implements View.OnClickListener {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            Resources resources = FragUserSignIn.this.getResources();
            int id = view.getId();
            resources.getResourceEntryName(id);
            switch (id) {
                case R.id.btnRegister:
                    // Goes to the sign-up screen through the navigation graph action.
                    navController.navigate(R.id.action_fragUserSignIn_to_fragUserSignUp);
                    return;
                case R.id.forgotPw:
                    FragUserSignIn.this.forgotPwDialog.show();
                    // show comes before resizeDialog, so the size set there applies to the window
                    // that is now showing.
                    resizeDialog(FragUserSignIn.this, FragUserSignIn.this.forgotPwDialog);
                    return;
                case R.id.reSendLetter:
                    FragUserSignIn.this.resendEmailDialog.show();
                    resizeDialog(FragUserSignIn.this, FragUserSignIn.this.resendEmailDialog);
                    return;
                case R.id.tv_link_use_direct:
                    // Opens HomeActivity on top without finishing the sign-in activity.
                    FragUserSignIn.this.startActivity(new Intent(FragUserSignIn.this.requireActivity(), HomeActivity.class));
                    return;
                case R.id.tv_service_terms:
                    Intent intent = new Intent(FragUserSignIn.this.requireActivity(), UserServiceTermsActivity.class);
                    // The terms screen gets the extra "enterResource" with the value 3.
                    intent.putExtra("enterResource", 3);
                    FragUserSignIn.this.startActivity(intent);
                    return;
                default:
                    return;
            }
        }
    }
}
