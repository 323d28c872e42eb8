/*
 * Pairs an outer root ConstraintLayout with the nested ContentBinding for its inner content;
 * getRoot returns the outer root, while content.getRoot() returns the inner one.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class WrapperBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ContentBinding content;

  public WrapperBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContentBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
