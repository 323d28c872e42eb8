/*
 * View-binding holder for a linear-layout row with a title and a spinner; unlike
 * SpinnerTitleBinding it has no bind factory, so callers must find the views and pass them to the
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SpinnerItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Spinner spinner;

    @NonNull
    public final TextView titleView;

    public SpinnerItemBinding(@NonNull LinearLayout rootView, @NonNull Spinner spinner,
            @NonNull TextView titleView) {
        this.rootView = rootView;
        this.spinner = spinner;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
