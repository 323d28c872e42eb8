/*
 * Plain view binding for a login form: the constructor stores the root ConstraintLayout and four
 * child views, and getRoot returns that root for the caller to attach. Nothing in this class
 * observes or updates the views; callers read the fields and wire any listeners themselves.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LoginFormBinding implements ViewBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final Button registerButton;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final ProgressBar progressBar;

    public LoginFormBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull Button loginButton, @NonNull Button registerButton, @NonNull EditText passwordInput, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.loginButton = loginButton;
        this.registerButton = registerButton;
        this.passwordInput = passwordInput;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

}
