/*
 * Holds a ConstraintLayout root with two buttons, three check boxes, three spinners, five labels
 * and a Group for view binding. The constructor only stores the views it is given, so each must
 * come from the same inflated hierarchy. getRoot returns the root for attaching the content.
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

public final class OptionsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final Button btnA;

  @NonNull
  public final Button btnB;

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
   * All five labels are plain TextViews; labelA through labelE map to constructor arguments in the
   * same order.
   */
  @NonNull
  public final TextView labelA;

  @NonNull
  public final TextView labelB;

  @NonNull
  public final TextView labelC;

  @NonNull
  public final TextView labelD;

  @NonNull
  public final TextView labelE;

  /**
   * Arguments are positional and many share a type, so swapping two TextView, Spinner or CheckBox
   * arguments compiles but binds the wrong view.
   */
  public OptionsBinding(@NonNull ConstraintLayout rootLayout, @NonNull Button btnA,
      @NonNull Button btnB, @NonNull CheckBox checkA, @NonNull CheckBox checkB,
      @NonNull CheckBox checkC, @NonNull Group groupOptions, @NonNull Spinner spinnerA,
      @NonNull Spinner spinnerB, @NonNull Spinner spinnerC, @NonNull TextView labelA,
      @NonNull TextView labelB, @NonNull TextView labelC, @NonNull TextView labelD,
      @NonNull TextView labelE) {
    this.rootLayout = rootLayout;
    this.btnA = btnA;
    this.btnB = btnB;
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
    this.labelE = labelE;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the ConstraintLayout root held in rootLayout.
    return rootLayout;
  }

}
