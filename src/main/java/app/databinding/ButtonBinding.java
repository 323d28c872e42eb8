/*
 * Keeps the root ConstraintLayout and the single button of one inflated layout together, and
 * exposes the root through getRoot.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  /**
   * Takes the button before the root, the reverse of the field order, so positional callers must
   * match it.
   */
  public ButtonBinding(@NonNull Button button,
      @NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public View getRoot() {
    return this.rootView;
  }
}
