/*
 * Holds a ConstraintLayout root with an action button, a nested header binding, two progress bars
 * and a RecyclerView for view binding. The constructor only stores its arguments, and getRoot
 * returns the root.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ListPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  /**
   * A nested binding, not a View; its own views are reached through that binding's fields.
   */
  @NonNull
  public final DialogHeaderBinding toolbar;

  /**
   * progressBarA and progressBarB share a type, so they are told apart only by argument position.
   */
  @NonNull
  public final ProgressBar progressBarA;

  @NonNull
  public final ProgressBar progressBarB;

  @NonNull
  public final RecyclerView listView;

  /**
   * Arguments are positional; passing the two ProgressBars in the wrong order still compiles but
   * swaps the fields.
   */
  public ListPanelBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull DialogHeaderBinding toolbar, @NonNull ProgressBar progressBarA,
      @NonNull ProgressBar progressBarB, @NonNull RecyclerView listView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.toolbar = toolbar;
    this.progressBarA = progressBarA;
    this.progressBarB = progressBarB;
    this.listView = listView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the ConstraintLayout root.
    return rootView;
  }

}
