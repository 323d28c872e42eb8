/*
 * Abstract login-screen binding that holds the login button, the e-mail and password inputs and
 * the SignUpViewModel variable; LoginBindingImpl provides setViewModel and all binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import com.norlabex.mars.viewmodel.SignUpViewModel;

public abstract class AbstractLoginBinding extends ViewDataBinding {

    @Bindable
    public SignUpViewModel viewModel;

    @NonNull
    public final MaterialButton loginButton;

    @NonNull
    public final EditText emailInput;

    @NonNull
    public final EditText passwordInput;

    public AbstractLoginBinding(Object bindingComponent, View root,
                              MaterialButton loginButton, EditText emailInput, EditText passwordInput) {
        // Two local fields are reserved because the implementation observes viewModel.form and
        // viewModel.formValid at registration slots 0 and 1.
        super(bindingComponent, root, 2);
        this.loginButton = loginButton;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
    }

    public abstract void setViewModel(@Nullable SignUpViewModel viewModel);
}
