/*
 * Holds the temperature-unit dialog's root together with its button, nested header binding and
 * radio group. The constructor only stores them.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the temperature-unit dialog: finish button, header and the unit choices.
 */
public final class DialogSettingTempBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button button;

    /**
     * Despite its name, this is the dialog's header, typed as DialogHeaderBinding; the header's
     * views are reached through it.
     */
    @NonNull
    public final DialogHeaderBinding includedLogin;

    @NonNull
    public final RadioGroup radioGroup;

    public DialogSettingTempBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button button,
            @NonNull DialogHeaderBinding includedLogin,
            @NonNull RadioGroup radioGroup) {
        this.rootView = rootView;
        this.button = button;
        this.includedLogin = includedLogin;
        this.radioGroup = radioGroup;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
