/*
 * Holds direct references to every view of one large screen for view binding: a row of buttons
 * with labels, panel buttons, three Groups, three parallel image, progress, text and frame sets, a
 * RoastCombinedChart, a SwitchMaterial and many text views under one ConstraintLayout root. The
 * class does no lookup or logic of its own: the constructor stores each argument in the field of
 * the same name and getRoot returns the root. The caller must pass views from the same inflated
 * hierarchy in parameter order, since many neighbouring parameters share a type and a swap would
 * still compile.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.norlabex.mars.mpchart.RoastCombinedChart;

public final class FragmentRoastBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * btnStart, btnMiddle and btnEnd are declared with labelStart and labelMiddle between them;
   * btnEnd has no label field of its own.
   */
  @NonNull
  public final Button btnStart;

  @NonNull
  public final TextView labelStart;

  @NonNull
  public final Button btnMiddle;

  @NonNull
  public final TextView labelMiddle;

  @NonNull
  public final Button btnEnd;

  /**
   * A nested ConstraintLayout inside the root, separate from rootView; hiding it hides whatever it
   * contains.
   */
  @NonNull
  public final ConstraintLayout panelLayout;

  /**
   * MaterialButton extends Button, so actionButton and actionButtonB accept plain Button calls as
   * well as Material ones such as icon and stroke setters.
   */
  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final Button btnAux;

  @NonNull
  public final Button btnCenter;

  /**
   * ImageButton fields show a drawable rather than text, so their look is changed with
   * setImageResource or setImageDrawable.
   */
  @NonNull
  public final ImageButton btnIconA;

  @NonNull
  public final Button btnEdgeA;

  @NonNull
  public final Button btnEdgeB;

  @NonNull
  public final ImageButton btnIconB;

  @NonNull
  public final MaterialButton actionButtonB;

  @NonNull
  public final Button btnFooter;

  /**
   * ConstraintLayout Groups: setting a group's visibility applies to every view it references, so
   * changing one view's visibility directly can be overridden by its group.
   */
  @NonNull
  public final Group groupA;

  @NonNull
  public final Group groupB;

  @NonNull
  public final Group groupC;

  @NonNull
  public final ImageView imageA;

  @NonNull
  public final ImageView imageB;

  @NonNull
  public final ImageView imageC;

  @NonNull
  public final ConstraintLayout layoutA;

  @NonNull
  public final ConstraintLayout layoutB;

  /**
   * A LinearLayout rather than a ConstraintLayout, so its children are arranged in a single row or
   * column by its orientation.
   */
  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final ConstraintLayout layoutC;

  @NonNull
  public final ConstraintLayout layoutD;

  /**
   * imageD, progressA, textA and frameA form the first of three parallel sets; imageE, progressB,
   * textB, frameB and imageF, progressC, textC, frameC repeat the same four types in the same
   * order.
   */
  @NonNull
  public final ImageView imageD;

  /**
   * Material CircularProgressIndicator: setProgress sets a determinate value and setIndeterminate
   * switches to the spinning mode.
   */
  @NonNull
  public final CircularProgressIndicator progressA;

  @NonNull
  public final TextView textA;

  /**
   * A FrameLayout stacks its children, so views inside it overlap instead of lining up.
   */
  @NonNull
  public final FrameLayout frameA;

  @NonNull
  public final ImageView imageE;

  @NonNull
  public final CircularProgressIndicator progressB;

  @NonNull
  public final TextView textB;

  @NonNull
  public final FrameLayout frameB;

  @NonNull
  public final ImageView imageF;

  @NonNull
  public final CircularProgressIndicator progressC;

  @NonNull
  public final TextView textC;

  @NonNull
  public final FrameLayout frameC;

  @NonNull
  public final TextView textD;

  @NonNull
  public final TextView textE;

  @NonNull
  public final TextView textF;

  @NonNull
  public final LinearLayout rowLayoutB;

  /**
   * Typed as RoastCombinedChart rather than View, so that class's own methods are reachable
   * without a cast.
   */
  @NonNull
  public final RoastCombinedChart chartView;

  /**
   * Held as a plain View with no widget behaviour; only generic View calls such as visibility or
   * background apply.
   */
  @NonNull
  public final View dividerView;

  /**
   * SwitchMaterial is checkable: read its state with isChecked and react to changes with
   * setOnCheckedChangeListener.
   */
  @NonNull
  public final SwitchMaterial toggleSwitch;

  /**
   * textG through textT are fourteen TextViews; the constructor takes them last, in this same
   * order.
   */
  @NonNull
  public final TextView textG;

  @NonNull
  public final TextView textH;

  @NonNull
  public final TextView textI;

  @NonNull
  public final TextView textJ;

  @NonNull
  public final TextView textK;

  @NonNull
  public final TextView textL;

  @NonNull
  public final TextView textM;

  @NonNull
  public final TextView textN;

  @NonNull
  public final TextView textO;

  @NonNull
  public final TextView textP;

  @NonNull
  public final TextView textQ;

  @NonNull
  public final TextView textR;

  @NonNull
  public final TextView textS;

  @NonNull
  public final TextView textT;

  /**
   * Takes sixty parameters, one per field, in declaration order; they must come from the same
   * inflated hierarchy as rootView.
   */
  public FragmentRoastBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnStart,
      @NonNull TextView labelStart, @NonNull Button btnMiddle, @NonNull TextView labelMiddle,
      @NonNull Button btnEnd, @NonNull ConstraintLayout panelLayout,
      @NonNull MaterialButton actionButton, @NonNull Button btnAux, @NonNull Button btnCenter,
      @NonNull ImageButton btnIconA, @NonNull Button btnEdgeA, @NonNull Button btnEdgeB,
      @NonNull ImageButton btnIconB, @NonNull MaterialButton actionButtonB,
      @NonNull Button btnFooter, @NonNull Group groupA, @NonNull Group groupB,
      @NonNull Group groupC, @NonNull ImageView imageA, @NonNull ImageView imageB,
      @NonNull ImageView imageC, @NonNull ConstraintLayout layoutA,
      @NonNull ConstraintLayout layoutB, @NonNull LinearLayout rowLayout,
      @NonNull ConstraintLayout layoutC, @NonNull ConstraintLayout layoutD,
      @NonNull ImageView imageD, @NonNull CircularProgressIndicator progressA,
      @NonNull TextView textA, @NonNull FrameLayout frameA, @NonNull ImageView imageE,
      @NonNull CircularProgressIndicator progressB, @NonNull TextView textB,
      @NonNull FrameLayout frameB, @NonNull ImageView imageF,
      @NonNull CircularProgressIndicator progressC, @NonNull TextView textC,
      @NonNull FrameLayout frameC, @NonNull TextView textD, @NonNull TextView textE,
      @NonNull TextView textF, @NonNull LinearLayout rowLayoutB,
      @NonNull RoastCombinedChart chartView, @NonNull View dividerView,
      @NonNull SwitchMaterial toggleSwitch, @NonNull TextView textG, @NonNull TextView textH,
      @NonNull TextView textI, @NonNull TextView textJ, @NonNull TextView textK,
      @NonNull TextView textL, @NonNull TextView textM, @NonNull TextView textN,
      @NonNull TextView textO, @NonNull TextView textP, @NonNull TextView textQ,
      @NonNull TextView textR, @NonNull TextView textS, @NonNull TextView textT) {
    // Nothing here checks for null; the @NonNull annotations are lint hints, not runtime checks.
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.labelStart = labelStart;
    this.btnMiddle = btnMiddle;
    this.labelMiddle = labelMiddle;
    this.btnEnd = btnEnd;
    this.panelLayout = panelLayout;
    this.actionButton = actionButton;
    this.btnAux = btnAux;
    this.btnCenter = btnCenter;
    this.btnIconA = btnIconA;
    this.btnEdgeA = btnEdgeA;
    this.btnEdgeB = btnEdgeB;
    this.btnIconB = btnIconB;
    this.actionButtonB = actionButtonB;
    this.btnFooter = btnFooter;
    this.groupA = groupA;
    this.groupB = groupB;
    this.groupC = groupC;
    this.imageA = imageA;
    this.imageB = imageB;
    this.imageC = imageC;
    this.layoutA = layoutA;
    this.layoutB = layoutB;
    this.rowLayout = rowLayout;
    this.layoutC = layoutC;
    this.layoutD = layoutD;
    this.imageD = imageD;
    this.progressA = progressA;
    this.textA = textA;
    this.frameA = frameA;
    this.imageE = imageE;
    this.progressB = progressB;
    this.textB = textB;
    this.frameB = frameB;
    this.imageF = imageF;
    this.progressC = progressC;
    this.textC = textC;
    this.frameC = frameC;
    this.textD = textD;
    this.textE = textE;
    this.textF = textF;
    this.rowLayoutB = rowLayoutB;
    this.chartView = chartView;
    this.dividerView = dividerView;
    this.toggleSwitch = toggleSwitch;
    this.textG = textG;
    this.textH = textH;
    this.textI = textI;
    this.textJ = textJ;
    this.textK = textK;
    this.textL = textL;
    this.textM = textM;
    this.textN = textN;
    this.textO = textO;
    this.textP = textP;
    this.textQ = textQ;
    this.textR = textR;
    this.textS = textS;
    this.textT = textT;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the outer ConstraintLayout, the view that callers attach or set as content.
    return rootView;
  }

}
