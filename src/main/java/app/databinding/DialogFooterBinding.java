/*
 * View-binding holder for a linear-layout dialog body with positive and negative buttons, a
 * message text and a nested DialogHeaderBinding that owns the header's close button and title.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogFooterBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button positiveButton;

    @NonNull
    public final Button negativeButton;

    /**
     * The header's views are reached through this nested binding, for example header.closeButton,
     * not as fields of this class.
     */
    @NonNull
    public final DialogHeaderBinding header;

    @NonNull
    public final TextView messageText;

    public DialogFooterBinding(@NonNull LinearLayout rootView, @NonNull Button positiveButton,
            @NonNull Button negativeButton, @NonNull DialogHeaderBinding header,
            @NonNull TextView messageText) {
        this.rootView = rootView;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.header = header;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
