/*
 * Holds direct references to the views of one inflated row layout whose root is a LinearLayout, so
 * callers reach each view through a field instead of a lookup. The constructor only stores what it
 * is given, so every view passed must come from that same inflated layout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class ActionRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton materialButton;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  public ActionRowBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton materialButton,
      @NonNull CheckBox checkBox, @NonNull Button button, @NonNull ImageView imageView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.materialButton = materialButton;
    this.checkBox = checkBox;
    this.button = button;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
