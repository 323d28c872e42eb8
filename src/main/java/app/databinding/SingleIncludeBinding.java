/*
 * Plain view binding whose root ConstraintLayout holds one included toolbar layout; the included
 * layout's own binding is stored as includedNav, and getRoot returns the root.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SingleIncludeBinding implements ViewBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final ToolbarDataBinding includedNav;

    public SingleIncludeBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull ToolbarDataBinding includedNav) {
        this.rootView = rootView;
        this.includedNav = includedNav;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

}
