/*
 * Holds the views of the profile basics dialog as final fields, which only the constructor sets.
 * The constructor is the only way to fill them, so the caller must supply every view. degree,
 * rawBeanWeight and voltage share the SpinnerTitleBinding type, and profileName and header are
 * nested bindings, not plain views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.norlabex.mars.decorators.SpinnerBeanProcess;
import com.norlabex.mars.decorators.SpinnerBeanRegion;

/**
 * View binding for the profile basics dialog: confirm button, bean process and region pickers, the
 * degree, raw-bean-weight and voltage rows, the header and the profile-name row.
 */
public final class EditProfileBasicSettingBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button button;

    @NonNull
    public final SpinnerBeanProcess process;

    /**
     * One of three rows typed SpinnerTitleBinding; the type does not tell them apart, only the
     * field name does.
     */
    @NonNull
    public final SpinnerTitleBinding degree;

    @NonNull
    public final DialogHeaderBinding header;

    @NonNull
    public final SpinnerTitleBinding rawBeanWeight;

    @NonNull
    public final SpinnerTitleBinding voltage;

    @NonNull
    public final EditRowBinding profileName;

    @NonNull
    public final SpinnerBeanRegion region;

    /**
     * Assigns each argument to its field with no null checks or lookup; getRoot returns the
     * rootView given here.
     */
    public EditProfileBasicSettingBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button button,
            @NonNull SpinnerBeanProcess process,
            @NonNull SpinnerTitleBinding degree,
            @NonNull DialogHeaderBinding header,
            @NonNull SpinnerTitleBinding rawBeanWeight,
            @NonNull SpinnerTitleBinding voltage,
            @NonNull EditRowBinding profileName,
            @NonNull SpinnerBeanRegion region) {
        this.rootView = rootView;
        this.button = button;
        this.process = process;
        this.degree = degree;
        this.header = header;
        this.rawBeanWeight = rawBeanWeight;
        this.voltage = voltage;
        this.profileName = profileName;
        this.region = region;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
