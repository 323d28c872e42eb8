/*
 * Holds a ConstraintLayout root with reset and OK buttons, three check boxes, three spinners, four
 * labels and a Group for view binding. The constructor only stores the views it is given, so each
 * must already come from the same inflated hierarchy. getRoot returns the root for attaching the
 * content.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class FilterDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final CheckBox checkA;

  @NonNull
  public final CheckBox checkB;

  @NonNull
  public final CheckBox checkC;

  /**
   * A ConstraintLayout Group: changing its visibility changes every view it references, so one
   * call shows or hides that set of controls together.
   */
  @NonNull
  public final Group groupOptions;

  @NonNull
  public final Spinner spinnerA;

  @NonNull
  public final Spinner spinnerB;

  @NonNull
  public final Spinner spinnerC;

  /**
   * Typed as MaterialTextView, unlike the other labels, so Material-specific calls need no cast.
   */
  @NonNull
  public final MaterialTextView labelA;

  @NonNull
  public final TextView labelB;

  @NonNull
  public final TextView labelC;

  @NonNull
  public final TextView labelD;

  /**
   * Arguments are positional and several share a type, so swapping two Spinner or CheckBox
   * arguments still compiles but wires the wrong view to a field.
   */
  public FilterDialogBinding(@NonNull ConstraintLayout rootLayout, @NonNull Button btnReset,
      @NonNull Button btnOk, @NonNull CheckBox checkA, @NonNull CheckBox checkB,
      @NonNull CheckBox checkC, @NonNull Group groupOptions, @NonNull Spinner spinnerA,
      @NonNull Spinner spinnerB, @NonNull Spinner spinnerC, @NonNull MaterialTextView labelA,
      @NonNull TextView labelB, @NonNull TextView labelC, @NonNull TextView labelD) {
    this.rootLayout = rootLayout;
    this.btnReset = btnReset;
    this.btnOk = btnOk;
    this.checkA = checkA;
    this.checkB = checkB;
    this.checkC = checkC;
    this.groupOptions = groupOptions;
    this.spinnerA = spinnerA;
    this.spinnerB = spinnerB;
    this.spinnerC = spinnerC;
    this.labelA = labelA;
    this.labelB = labelB;
    this.labelC = labelC;
    this.labelD = labelD;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the ConstraintLayout root held in rootLayout.
    return rootLayout;
  }

}
