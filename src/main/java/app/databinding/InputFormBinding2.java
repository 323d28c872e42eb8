/*
 * Declares an abstract data-binding base for a form with one button and three Material text
 * inputs, plus a bindable ProfileViewModel variable that a subclass sets through setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.norlabex.mars.viewmodel.ProfileViewModel;

public abstract class InputFormBinding2 extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextInputEditText inputA;

  @NonNull
  public final TextInputEditText inputB;

  @NonNull
  public final TextInputEditText inputC;

  @Bindable
  public ProfileViewModel viewModel;

  public InputFormBinding2(Object _bindingComponent, View _root,
      Button actionButton, TextInputEditText inputA, TextInputEditText inputB,
      TextInputEditText inputC) {
    // Reserves three observed-field slots, so the subclass can watch up to three observable values
    // for changes.
    super(_bindingComponent, _root, 3);
    this.actionButton = actionButton;
    this.inputA = inputA;
    this.inputB = inputB;
    this.inputC = inputC;
  }

  /**
   * The subclass implementation assigns viewModel and schedules a rebind so the inputs reflect the
   * new model.
   */
  public abstract void setViewModel(@Nullable ProfileViewModel viewModel);
}
