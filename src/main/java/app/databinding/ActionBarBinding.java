/*
 * Plain view binding for a dialog-style layout. It stores the root LinearLayout, the negative and
 * positive buttons and the nested header binding, all supplied by the caller, and getRoot returns
 * that root.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActionBarBinding implements ViewBinding {
    @NonNull
    public final Button negativeButton;
    @NonNull
    public final Button positiveButton;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final DialogHeaderBinding titleBar;

    public ActionBarBinding(@NonNull LinearLayout linearLayout, @NonNull Button button, @NonNull Button button2, @NonNull DialogHeaderBinding dialogHeaderBinding) {
        this.rootView = linearLayout;
        this.negativeButton = button;
        this.positiveButton = button2;
        this.titleBar = dialogHeaderBinding;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
