/*
 * Plain view binding for a footer row. It stores the root LinearLayout with its action button,
 * icon, title and subtitle, all supplied by the caller, and getRoot returns that root for
 * attaching to a parent. Nothing is looked up or checked here, so the caller must pass views from
 * the matching layout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class FooterSectionBinding implements ViewBinding {

    @NonNull
    public final MaterialButton actionButton;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    public FooterSectionBinding(@NonNull LinearLayout linearLayout, @NonNull MaterialButton materialButton, @NonNull ImageView imageView, @NonNull TextView textView, @NonNull TextView textView2) {
        this.rootView = linearLayout;
        this.actionButton = materialButton;
        this.icon = imageView;
        this.titleText = textView;
        this.subtitleText = textView2;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
