/*
 * Wraps the activity_mine layout in a typed holder: inflate builds the view tree without a parent
 * and hands it to bind. bind finds the toolbar and its title by id and returns them grouped in a
 * TitleBar beside the root, or throws naming the first view it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

/**
 * Binds activity_mine: the included toolbar with its title, above the nav_mine host.
 */
public final class ActivityMineBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Groups the included toolbar's views, so callers reach them as titleBar.toolbar and
     * titleBar.titleText.
     */
    @NonNull
    public final TitleBar titleBar;

    public ActivityMineBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** The included toolbar and the title text shown in it. */
    public static final class TitleBar {
        @NonNull
        public final Toolbar toolbar;

        @NonNull
        public final TextView titleText;

        public TitleBar(@NonNull Toolbar toolbar, @NonNull TextView titleText) {
            this.toolbar = toolbar;
            this.titleText = titleText;
        }
    }

    @NonNull
    public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means no parent layout parameters are applied and nothing is attached; the
        // caller must add getRoot() to a window or view itself.
        return bind(inflater.inflate(R.layout.activity_mine, null, false));
    }

    /** Looks the views up by id; the first missing one is named in the exception. */
    @NonNull
    public static ActivityMineBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup that succeeds falls through to the next; a null breaks out of the labeled
        // block with id still holding the missing view's id.
        missingId:
        {
            id = R.id.toolbar;
            // findChildViewById searches the descendants of rootView, not rootView itself, and
            // returns null when none of them has the id.
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.toolbar_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            // Reached only when both lookups succeed; the cast requires the layout root to be a
            // LinearLayout.
            return new ActivityMineBinding((LinearLayout) rootView, new TitleBar(toolbar, titleText));
        }
        // getResourceName turns the numeric id into its full package:type/entry name for the
        // message.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
