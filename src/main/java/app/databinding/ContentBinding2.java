/*
 * Holds the root ConstraintLayout, a nested toolbar binding and a RecyclerView as an abstract
 * data-binding base; a subclass supplies the refreshBindings body.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ContentBinding2 extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ExtraPanelBinding toolbar;

  @NonNull
  public final RecyclerView recyclerView;

  public ContentBinding2(Object _bindingComponent, View _root,
      ConstraintLayout rootLayout, ExtraPanelBinding toolbar, RecyclerView recyclerView) {
    // Passes zero observed-field slots, so ViewDataBinding tracks no observable fields for this
    // layout.
    super(_bindingComponent, _root, 0);
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
  }

  /**
   * Left abstract so each subclass decides what re-applying its bindings means.
   */
  public abstract void refreshBindings();
}
