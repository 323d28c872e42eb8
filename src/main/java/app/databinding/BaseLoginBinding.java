package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Abstract base for the change-password dialog. It is the form InputFormBinding2 describes, so the
 * dialog can hold it under that type; the fields name its views by role.
 */
public abstract class BaseLoginBinding extends InputFormBinding2 {
  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputEditText confirmPasswordInput;

  @NonNull
  public final TextInputEditText accountInput;

  public BaseLoginBinding(Object _bindingComponent, View _root, Button submitButton,
      TextInputEditText passwordInput, TextInputEditText confirmPasswordInput,
      TextInputEditText accountInput) {
    super(_bindingComponent, _root, submitButton, passwordInput, confirmPasswordInput,
        accountInput);
    this.submitButton = submitButton;
    this.passwordInput = passwordInput;
    this.confirmPasswordInput = confirmPasswordInput;
    this.accountInput = accountInput;
  }
}
