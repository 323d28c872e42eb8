/*
 * Holds direct references to a linear-layout dialog's create and update buttons and to its nested
 * header binding, so callers reach them without view lookups. The constructor only stores what it
 * is given, and getRoot hands back the layout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the save-or-update dialog: create and update buttons and the header.
 */
public final class SaveOrUpdateProfileBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button createButton;

    @NonNull
    public final Button updateButton;

    /**
     * This is a binding rather than a view, so the header's own views are reached through it.
     */
    @NonNull
    public final DialogHeaderBinding header;

    public SaveOrUpdateProfileBinding(@NonNull LinearLayout rootView,
            @NonNull Button createButton,
            @NonNull Button updateButton,
            @NonNull DialogHeaderBinding header) {
        this.rootView = rootView;
        this.createButton = createButton;
        this.updateButton = updateButton;
        this.header = header;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
