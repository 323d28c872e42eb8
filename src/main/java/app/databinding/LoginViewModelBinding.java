/*
 * Abstract data binding for a form with cancel, save and delete buttons, two layout sections, a
 * loading bar and an email field, tied to a profile view model. Subclasses receive the views
 * through the constructor and must implement setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.norlabex.mars.viewmodel.ProfileViewModel;

public abstract class LoginViewModelBinding  extends ViewDataBinding {

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final ConstraintLayout topLayout;

    @NonNull
    public final ConstraintLayout formLayout;

    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final TextInputEditText emailInput;

    @Bindable
    public ProfileViewModel viewModel;

    public LoginViewModelBinding(Object  _bindingComponent, View _root, Button cancelButton, Button saveButton, Button deleteButton, ConstraintLayout topLayout,
                                    ConstraintLayout formLayout, ProgressBar loadingBar, TextInputEditText emailInput) {
        super(_bindingComponent, _root, 1);
        this.cancelButton = cancelButton;
        this.saveButton = saveButton;
        this.deleteButton = deleteButton;
        this.topLayout = topLayout;
        this.formLayout = formLayout;
        this.loadingBar = loadingBar;
        this.emailInput = emailInput;
    }

    /**
     * Takes a nullable model; how it is stored and bound is left to the concrete subclass.
     */
    public abstract void setViewModel(@Nullable ProfileViewModel viewModel);

}
