/*
 * Holds direct references to the views of one layout: a root ConstraintLayout, two buttons, three
 * checkboxes, two spinners and two text views. Callers read the widgets through the public final
 * fields and give the root to whatever hosts the layout through getRoot. There is no binding
 * logic, observer or state beyond these references.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CheckboxSettingsBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button secondButton;
    @NonNull
    public final CheckBox checkBoxOne;
    @NonNull
    public final CheckBox checkBoxTwo;
    @NonNull
    public final CheckBox checkBoxThree;
    @NonNull
    public final Spinner spinnerOne;
    @NonNull
    public final Spinner spinnerTwo;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;

    /**
     * Every argument is annotated non-null and is stored unchanged, so each field points at the
     * view the caller passed in.
     */
    public CheckboxSettingsBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull Button firstButton,
            @NonNull Button secondButton,
            @NonNull CheckBox checkBoxOne,
            @NonNull CheckBox checkBoxTwo,
            @NonNull CheckBox checkBoxThree,
            @NonNull Spinner spinnerOne,
            @NonNull Spinner spinnerTwo,
            @NonNull TextView titleView,
            @NonNull TextView subtitleView) {
        this.rootLayout = rootLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.checkBoxOne = checkBoxOne;
        this.checkBoxTwo = checkBoxTwo;
        this.checkBoxThree = checkBoxThree;
        this.spinnerOne = spinnerOne;
        this.spinnerTwo = spinnerTwo;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    /**
     * Returns rootLayout, the single view a host attaches.
     */
    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
