/*
 * View-binding holder for a title and a spinner in a linear-layout root, with a bind factory that
 * finds both children by id and fails at once when either is absent.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

public final class SpinnerTitleBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Spinner spinner;

    @NonNull
    public final TextView titleView;

    public SpinnerTitleBinding(@NonNull LinearLayout rootView, @NonNull Spinner spinner,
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

    @NonNull
    public static SpinnerTitleBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup break to the shared error path while id still
        // holds the id that was being searched for.
        missingId: {
            id = R.id.spinner;
            Spinner spinner = ViewBindings.findChildViewById(rootView, id);
            if (spinner == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The root is cast without a check, so a root that is not a LinearLayout throws
            // ClassCastException here instead of the missing-view error.
            return new SpinnerTitleBinding((LinearLayout) rootView, spinner, titleView);
        }
        // For example, if the spinner is found but tv_title is not, id is R.id.tv_title and the
        // message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
