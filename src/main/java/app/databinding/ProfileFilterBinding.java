/*
 * Holds direct references to the views of one layout: a root ConstraintLayout, two buttons, three
 * checkboxes, a constraint Group, two spinners and five text views. Callers use the fields
 * directly. The class adds no logic beyond returning the root.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

public final class ProfileFilterBinding implements ViewBinding {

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
    /**
     * A ConstraintLayout helper rather than a drawn view; changing its visibility or elevation
     * changes those of every view it references.
     */
    @NonNull
    public final Group group;
    @NonNull
    public final Spinner spinnerOne;
    @NonNull
    public final Spinner spinnerTwo;
    @NonNull
    public final TextView labelOne;
    @NonNull
    public final TextView labelTwo;
    @NonNull
    public final TextView labelThree;
    @NonNull
    public final TextView labelFour;
    @NonNull
    public final TextView labelFive;

    /**
     * Each argument is stored unchanged. The buttons, checkboxes, spinners and labels share types
     * within each group, so a swapped pair would still compile; callers must pass views in
     * parameter order.
     */
    public ProfileFilterBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull Button firstButton,
            @NonNull Button secondButton,
            @NonNull CheckBox checkBoxOne,
            @NonNull CheckBox checkBoxTwo,
            @NonNull CheckBox checkBoxThree,
            @NonNull Group group,
            @NonNull Spinner spinnerOne,
            @NonNull Spinner spinnerTwo,
            @NonNull TextView labelOne,
            @NonNull TextView labelTwo,
            @NonNull TextView labelThree,
            @NonNull TextView labelFour,
            @NonNull TextView labelFive) {
        this.rootLayout = rootLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.checkBoxOne = checkBoxOne;
        this.checkBoxTwo = checkBoxTwo;
        this.checkBoxThree = checkBoxThree;
        this.group = group;
        this.spinnerOne = spinnerOne;
        this.spinnerTwo = spinnerTwo;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
