package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View holder with a FrameLayout root. Buttons, layouts, images and texts are passed in pairs of
 * the same type, so order matters.
 */
public final class MainPanelBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final Button button2;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ConstraintLayout layout2;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  public MainPanelBinding(@NonNull FrameLayout rootView, @NonNull Button button,
      @NonNull Button button2, @NonNull ConstraintLayout layout, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull ConstraintLayout layout2, @NonNull TextView textView,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.button = button;
    this.button2 = button2;
    this.layout = layout;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.layout2 = layout2;
    this.textView = textView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
