/*
 * View binding for a form with a ConstraintLayout root, a confirm button, a radio group and the
 * DialogHeaderBinding of an included header. References are set once, and getRoot returns the
 * root. The selected option must be read from the RadioGroup itself, since no selection is stored
 * here.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("unchecked")
public final class RadioFormBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final DialogHeaderBinding controlBar;

  @NonNull
  public final RadioGroup optionGroup;

  public RadioFormBinding(@NonNull ConstraintLayout rootView, @NonNull Button confirmButton,
      @NonNull DialogHeaderBinding controlBar, @NonNull RadioGroup optionGroup) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.controlBar = controlBar;
    this.optionGroup = optionGroup;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
