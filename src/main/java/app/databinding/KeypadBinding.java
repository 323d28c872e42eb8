/*
 * View binding for a keypad screen with a ConstraintLayout root. It holds 27 buttons, four edit
 * fields, 28 text views and two included layouts exposed as nested bindings, a KeypadBinding2 and
 * an ActionPadBinding. The only behavior is the constructor, which copies each argument into the
 * final field of the same name, and getRoot, which returns the root. Nothing in this class wires
 * listeners, reads input or keeps state beyond these references.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("unchecked")
public final class KeypadBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * keyButton01 to keyButton27 are plain Button references; none is reassigned after construction.
   */
  @NonNull
  public final Button keyButton01;

  @NonNull
  public final Button keyButton02;

  @NonNull
  public final Button keyButton03;

  @NonNull
  public final Button keyButton04;

  @NonNull
  public final Button keyButton05;

  @NonNull
  public final Button keyButton06;

  @NonNull
  public final Button keyButton07;

  @NonNull
  public final Button keyButton08;

  @NonNull
  public final Button keyButton09;

  @NonNull
  public final Button keyButton10;

  @NonNull
  public final Button keyButton11;

  @NonNull
  public final Button keyButton12;

  @NonNull
  public final Button keyButton13;

  @NonNull
  public final Button keyButton14;

  @NonNull
  public final Button keyButton15;

  @NonNull
  public final Button keyButton16;

  @NonNull
  public final Button keyButton17;

  @NonNull
  public final Button keyButton18;

  @NonNull
  public final Button keyButton19;

  @NonNull
  public final Button keyButton20;

  @NonNull
  public final Button keyButton21;

  @NonNull
  public final Button keyButton22;

  @NonNull
  public final Button keyButton23;

  @NonNull
  public final Button keyButton24;

  @NonNull
  public final Button keyButton25;

  @NonNull
  public final Button keyButton26;

  @NonNull
  public final Button keyButton27;

  /**
   * inputField1 to inputField4 keep no copy of their text, so reads and writes go straight to the
   * widgets.
   */
  @NonNull
  public final EditText inputField1;

  @NonNull
  public final EditText inputField2;

  @NonNull
  public final EditText inputField3;

  @NonNull
  public final EditText inputField4;

  /**
   * The views inside this include are reached through the nested binding's own fields, and its
   * root comes from that object's getRoot.
   */
  @NonNull
  public final KeypadBinding2 numberPadLayout;

  /**
   * Handled like numberPadLayout: a nested binding whose views are reached through its own fields.
   */
  @NonNull
  public final ActionPadBinding actionPadLayout;

  /**
   * statusText01 to statusText28 store no text here; updates must go through the TextView widgets
   * themselves.
   */
  @NonNull
  public final TextView statusText01;

  @NonNull
  public final TextView statusText02;

  @NonNull
  public final TextView statusText03;

  @NonNull
  public final TextView statusText04;

  @NonNull
  public final TextView statusText05;

  @NonNull
  public final TextView statusText06;

  @NonNull
  public final TextView statusText07;

  @NonNull
  public final TextView statusText08;

  @NonNull
  public final TextView statusText09;

  @NonNull
  public final TextView statusText10;

  @NonNull
  public final TextView statusText11;

  @NonNull
  public final TextView statusText12;

  @NonNull
  public final TextView statusText13;

  @NonNull
  public final TextView statusText14;

  @NonNull
  public final TextView statusText15;

  @NonNull
  public final TextView statusText16;

  @NonNull
  public final TextView statusText17;

  @NonNull
  public final TextView statusText18;

  @NonNull
  public final TextView statusText19;

  @NonNull
  public final TextView statusText20;

  @NonNull
  public final TextView statusText21;

  @NonNull
  public final TextView statusText22;

  @NonNull
  public final TextView statusText23;

  @NonNull
  public final TextView statusText24;

  @NonNull
  public final TextView statusText25;

  @NonNull
  public final TextView statusText26;

  @NonNull
  public final TextView statusText27;

  @NonNull
  public final TextView statusText28;

  /**
   * Takes 62 positional arguments in this order: root, buttons 01 to 27, fields 1 to 4, number
   * pad, action pad, then texts 01 to 28. Swapping two arguments of the same type still compiles
   * but attaches the views to the wrong fields.
   */
  public KeypadBinding(@NonNull ConstraintLayout rootView, @NonNull Button keyButton01,
      @NonNull Button keyButton02, @NonNull Button keyButton03, @NonNull Button keyButton04,
      @NonNull Button keyButton05, @NonNull Button keyButton06, @NonNull Button keyButton07,
      @NonNull Button keyButton08, @NonNull Button keyButton09, @NonNull Button keyButton10,
      @NonNull Button keyButton11, @NonNull Button keyButton12, @NonNull Button keyButton13,
      @NonNull Button keyButton14, @NonNull Button keyButton15, @NonNull Button keyButton16,
      @NonNull Button keyButton17, @NonNull Button keyButton18, @NonNull Button keyButton19,
      @NonNull Button keyButton20, @NonNull Button keyButton21, @NonNull Button keyButton22,
      @NonNull Button keyButton23, @NonNull Button keyButton24, @NonNull Button keyButton25,
      @NonNull Button keyButton26, @NonNull Button keyButton27, @NonNull EditText inputField1,
      @NonNull EditText inputField2, @NonNull EditText inputField3, @NonNull EditText inputField4,
      @NonNull KeypadBinding2 numberPadLayout, @NonNull ActionPadBinding actionPadLayout,
      @NonNull TextView statusText01, @NonNull TextView statusText02,
      @NonNull TextView statusText03, @NonNull TextView statusText04, @NonNull TextView statusText05,
      @NonNull TextView statusText06, @NonNull TextView statusText07, @NonNull TextView statusText08,
      @NonNull TextView statusText09, @NonNull TextView statusText10, @NonNull TextView statusText11,
      @NonNull TextView statusText12, @NonNull TextView statusText13, @NonNull TextView statusText14,
      @NonNull TextView statusText15, @NonNull TextView statusText16, @NonNull TextView statusText17,
      @NonNull TextView statusText18, @NonNull TextView statusText19, @NonNull TextView statusText20,
      @NonNull TextView statusText21, @NonNull TextView statusText22, @NonNull TextView statusText23,
      @NonNull TextView statusText24, @NonNull TextView statusText25, @NonNull TextView statusText26,
      @NonNull TextView statusText27, @NonNull TextView statusText28) {
    // @NonNull is only an annotation, so these assignments perform no null check at runtime.
    this.rootView = rootView;
    this.keyButton01 = keyButton01;
    this.keyButton02 = keyButton02;
    this.keyButton03 = keyButton03;
    this.keyButton04 = keyButton04;
    this.keyButton05 = keyButton05;
    this.keyButton06 = keyButton06;
    this.keyButton07 = keyButton07;
    this.keyButton08 = keyButton08;
    this.keyButton09 = keyButton09;
    this.keyButton10 = keyButton10;
    this.keyButton11 = keyButton11;
    this.keyButton12 = keyButton12;
    this.keyButton13 = keyButton13;
    this.keyButton14 = keyButton14;
    this.keyButton15 = keyButton15;
    this.keyButton16 = keyButton16;
    this.keyButton17 = keyButton17;
    this.keyButton18 = keyButton18;
    this.keyButton19 = keyButton19;
    this.keyButton20 = keyButton20;
    this.keyButton21 = keyButton21;
    this.keyButton22 = keyButton22;
    this.keyButton23 = keyButton23;
    this.keyButton24 = keyButton24;
    this.keyButton25 = keyButton25;
    this.keyButton26 = keyButton26;
    this.keyButton27 = keyButton27;
    this.inputField1 = inputField1;
    this.inputField2 = inputField2;
    this.inputField3 = inputField3;
    this.inputField4 = inputField4;
    this.numberPadLayout = numberPadLayout;
    this.actionPadLayout = actionPadLayout;
    this.statusText01 = statusText01;
    this.statusText02 = statusText02;
    this.statusText03 = statusText03;
    this.statusText04 = statusText04;
    this.statusText05 = statusText05;
    this.statusText06 = statusText06;
    this.statusText07 = statusText07;
    this.statusText08 = statusText08;
    this.statusText09 = statusText09;
    this.statusText10 = statusText10;
    this.statusText11 = statusText11;
    this.statusText12 = statusText12;
    this.statusText13 = statusText13;
    this.statusText14 = statusText14;
    this.statusText15 = statusText15;
    this.statusText16 = statusText16;
    this.statusText17 = statusText17;
    this.statusText18 = statusText18;
    this.statusText19 = statusText19;
    this.statusText20 = statusText20;
    this.statusText21 = statusText21;
    this.statusText22 = statusText22;
    this.statusText23 = statusText23;
    this.statusText24 = statusText24;
    this.statusText25 = statusText25;
    this.statusText26 = statusText26;
    this.statusText27 = statusText27;
    this.statusText28 = statusText28;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the same root instance on every call.
    return rootView;
  }

}
