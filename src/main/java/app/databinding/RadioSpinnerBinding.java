/*
 * View binding over a ConstraintLayout holding a radio group with three radio buttons and two
 * spinners. It performs no lookup: the constructor stores the seven supplied views and getRoot
 * returns the root layout.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class RadioSpinnerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RadioButton firstRadio;

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final RadioButton secondRadio;

    @NonNull
    public final RadioButton thirdRadio;

    @NonNull
    public final Spinner firstSpinner;

    @NonNull
    public final Spinner secondSpinner;

    /**
     * The group sits between the first and second radio buttons in the argument order, and both
     * spinners come last; positional callers must keep that sequence or views land in the wrong
     * fields.
     */
    public RadioSpinnerBinding(@NonNull ConstraintLayout rootView,
                               @NonNull RadioButton firstRadio, @NonNull RadioGroup radioGroup,
                               @NonNull RadioButton secondRadio, @NonNull RadioButton thirdRadio,
                               @NonNull Spinner firstSpinner, @NonNull Spinner secondSpinner) {
        this.rootView = rootView;
        this.firstRadio = firstRadio;
        this.radioGroup = radioGroup;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
