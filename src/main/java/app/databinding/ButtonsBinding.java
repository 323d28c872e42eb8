/*
 * Groups the root ConstraintLayout of one inflated layout with its two buttons and a text field,
 * so callers use fields rather than looking views up; getRoot returns the root.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ButtonsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  /**
   * button and button2 share a type, so only the chosen field tells them apart.
   */
  @NonNull
  public final Button button2;

  @NonNull
  public final EditText editText;

  public ButtonsBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull Button button2, @NonNull EditText editText) {
    this.rootView = rootView;
    this.button = button;
    this.button2 = button2;
    this.editText = editText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return this.rootView;
  }
}
