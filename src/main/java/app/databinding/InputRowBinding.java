/*
 * Holds a LinearLayout row and its single EditText for view binding; getRoot returns the row so
 * callers can attach it to a parent.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class InputRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText inputField;

  public InputRowBinding(@NonNull LinearLayout rootView, @NonNull EditText inputField) {
    this.rootView = rootView;
    this.inputField = inputField;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the row container, not the EditText.
    return rootView;
  }

}
