/*
 * Plain view-binding holder for a constraint-layout root that includes a toolbar, exposing the
 * included ToolbarDataBinding so callers reach the toolbar's views and variables through it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ToolbarContainerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ToolbarDataBinding toolbarInclude;

    public ToolbarContainerBinding(@NonNull ConstraintLayout rootView,
            @NonNull ToolbarDataBinding toolbarInclude) {
        this.rootView = rootView;
        this.toolbarInclude = toolbarInclude;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
