/*
 * Holds the report dialog's root, send button, two input fields, header and problem text. The
 * constructor stores the views it is given, and getRoot returns the ConstraintLayout root.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the report dialog: send button, e-mail and report fields, header and problem text.
 */
public final class DialogReportBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button sendButton;

    @NonNull
    public final EditText emailText;

    @NonNull
    public final EditText reportText;

    /**
     * The header's own views are reached through this nested binding.
     */
    @NonNull
    public final TitleCancelBindingBase header;

    @NonNull
    public final TextView problemText;

    /**
     * emailText and reportText share the EditText type, so their order must be kept or the two
     * fields are swapped without a compile error.
     */
    public DialogReportBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button sendButton,
            @NonNull EditText emailText,
            @NonNull EditText reportText,
            @NonNull TitleCancelBindingBase header,
            @NonNull TextView problemText) {
        this.rootView = rootView;
        this.sendButton = sendButton;
        this.emailText = emailText;
        this.reportText = reportText;
        this.header = header;
        this.problemText = problemText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
