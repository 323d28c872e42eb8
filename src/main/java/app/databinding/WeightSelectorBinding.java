/*
 * Inflates a layout with a confirm button and max and min number pickers and builds a view binding
 * only if all three are found. inflate looks each id up in turn inside a labeled block; the first
 * lookup that returns null breaks out, and the id still held in the variable names the missing
 * view in the thrown exception. The constructor itself only stores its arguments.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

public final class WeightSelectorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final NumberPicker pickerMax;

  @NonNull
  public final NumberPicker pickerMin;

  public WeightSelectorBinding(@NonNull ConstraintLayout rootView, @NonNull Button confirmButton,
      @NonNull NumberPicker pickerMax, @NonNull NumberPicker pickerMin) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.pickerMax = pickerMax;
    this.pickerMin = pickerMin;
  }

  @NonNull
  public static WeightSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false: parent only supplies layout params, and the caller attaches the
    // returned root itself.
    View rootView = inflater.inflate(R.layout.dialog_bottom_selector_weight, parent, false);
    // Holds the id last looked up, so after a break it identifies the view that was not found.
    int id;
    missingId: {
      // Lookups run button, then max picker, then min picker; a failure stops at the first missing
      // one.
      id = R.id.btn_getValue;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.numPicker_max;
      NumberPicker pickerMax = ViewBindings.findChildViewById(rootView, id);
      if (pickerMax == null) {
        break missingId;
      }

      id = R.id.numPicker_min;
      NumberPicker pickerMin = ViewBindings.findChildViewById(rootView, id);
      if (pickerMin == null) {
        break missingId;
      }

      // Casts the inflated root to ConstraintLayout, which throws ClassCastException if the
      // layout's root is another type.
      return new WeightSelectorBinding((ConstraintLayout) rootView, confirmButton, pickerMax,
          pickerMin);
    }
    // Reached only through a break. Example: if numPicker_max is absent, id still holds
    // R.id.numPicker_max, so its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails fast with the resource name instead of returning a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the ConstraintLayout root inflated from the dialog layout.
    return rootView;
  }
}
