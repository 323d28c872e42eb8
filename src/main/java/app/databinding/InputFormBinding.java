/*
 * View binding holding a LinearLayout root, a confirm button, an edit field, a label and the
 * DialogHeaderBinding of an included header, all set once by the constructor; getRoot returns the
 * LinearLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("unchecked")
public final class InputFormBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final DialogHeaderBinding controlBar;

  @NonNull
  public final TextView labelView;

  public InputFormBinding(@NonNull LinearLayout rootView, @NonNull Button confirmButton,
      @NonNull EditText inputField, @NonNull DialogHeaderBinding controlBar,
      @NonNull TextView labelView) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.inputField = inputField;
    // The header's own views are reached through this nested binding; this class has no fields for
    // them.
    this.controlBar = controlBar;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
