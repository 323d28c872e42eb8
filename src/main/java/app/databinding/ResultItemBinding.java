/*
 * Plain view-binding holder for a result list item that keeps a button, two text views and their
 * ConstraintLayout root; getRoot returns that root for attaching.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ResultItemBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button actionButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView detailText;

    /**
     * The root is the last parameter though it is the first field, so callers must pass it in that
     * position.
     */
    public ResultItemBinding(@NonNull Button actionButton, @NonNull TextView titleText, @NonNull TextView detailText, @NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.detailText = detailText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
