/*
 * Plain view binding for a root ConstraintLayout that includes two sections, each exposed through
 * its own binding object rather than as a view. The constructor stores the root and both nested
 * bindings, and getRoot returns the root.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TabSectionsBinding implements ViewBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final NoteDialogBinding listSection;

    @NonNull
    public final FooterSectionBinding footerSection;

    public TabSectionsBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull NoteDialogBinding listSection, @NonNull FooterSectionBinding footerSection) {
        this.rootView = rootView;
        this.listSection = listSection;
        this.footerSection = footerSection;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

}
