/*
 * View binding that pairs a ConstraintLayout root with its progress bar, list and toolbar. All
 * four views arrive through the constructor already found and are kept in final fields, and
 * getRoot hands back the layout, so the binding holds no state beyond these references.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

public final class ListToolbarBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Argument order is root, progress bar, list, toolbar; no lookup or null check happens here.
     */
    public ListToolbarBinding(@NonNull ConstraintLayout rootView,
                              @NonNull ProgressBar progressBar,
                              @NonNull RecyclerView recyclerView,
                              @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
