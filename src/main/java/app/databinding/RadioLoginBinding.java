/*
 * Plain view binding for a layout with a button, a radio group and an included header layout whose
 * own binding is held in includedLogin. The constructor stores the given views and getRoot returns
 * the root ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RadioLoginBinding implements ViewBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final Button button;

    /**
     * A nested binding for the included layout, not a view.
     */
    @NonNull
    public final DialogHeaderBinding includedLogin;

    @NonNull
    public final RadioGroup radioGroup;

    public RadioLoginBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull Button button, @NonNull DialogHeaderBinding includedLogin, @NonNull RadioGroup radioGroup) {
        this.rootView = rootView;
        this.button = button;
        this.includedLogin = includedLogin;
        this.radioGroup = radioGroup;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

}
