package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract base exposing a layout and progress bar. visible is a bindable field, and there are no
 * observable slots.
 */
public abstract class LoadingBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ProgressBar progressBar;

  @Bindable
  public boolean visible;

  public LoadingBinding(Object _bindingComponent, View _root, ConstraintLayout layout,
      ProgressBar progressBar) {
    super(_bindingComponent, _root, 0);
    this.layout = layout;
    this.progressBar = progressBar;
  }
}
