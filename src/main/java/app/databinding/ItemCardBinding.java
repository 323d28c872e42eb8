/*
 * View binding for a card whose ConstraintLayout root holds an action button, an inner card
 * layout, two text views and two included layouts. The included layouts are exposed as their own
 * bindings, a DialogHeaderBinding and a NoteDialogBinding. All references are final and set only
 * by the constructor, and getRoot returns the outer root rather than the inner card layout.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

@SuppressWarnings("unchecked")
public final class ItemCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final DialogHeaderBinding headerLayout;

  @NonNull
  public final NoteDialogBinding footerLayout;

  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  public ItemCardBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton actionButton,
      @NonNull DialogHeaderBinding headerLayout, @NonNull NoteDialogBinding footerLayout,
      @NonNull ConstraintLayout cardLayout, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.cardLayout = cardLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
