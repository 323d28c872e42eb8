/*
 * Holds the edit-point dialog's root and its ten child views, which the caller has already found.
 * The constructor stores them, and getRoot returns the LinearLayout root.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.norlabex.mars.decorators.EdittextValue;

/**
 * View binding for the edit-point dialog: cancel and confirm buttons, the four value fields, the
 * three rows that hold them and the title.
 */
public final class CrackValueBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnConform;

    @NonNull
    public final EdittextValue edContinueTime;

    @NonNull
    public final EdittextValue edDrum;

    @NonNull
    public final EdittextValue edFanSpeed;

    /**
     * edHeatPower has no row field of its own; only the continue-time, drum and fan rows are held.
     */
    @NonNull
    public final EdittextValue edHeatPower;

    @NonNull
    public final LinearLayout lyControlContinueTime;

    @NonNull
    public final LinearLayout lyControlDrum;

    @NonNull
    public final LinearLayout lyControlFan;

    @NonNull
    public final TextView textView;

    /**
     * Parameter order is the two buttons, then the four value fields, then the three rows, then
     * the title. Several parameters share a type, so a swap still compiles but wires the wrong
     * view.
     */
    public CrackValueBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnCancel,
            @NonNull Button btnConform,
            @NonNull EdittextValue edContinueTime,
            @NonNull EdittextValue edDrum,
            @NonNull EdittextValue edFanSpeed,
            @NonNull EdittextValue edHeatPower,
            @NonNull LinearLayout lyControlContinueTime,
            @NonNull LinearLayout lyControlDrum,
            @NonNull LinearLayout lyControlFan,
            @NonNull TextView textView) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConform = btnConform;
        this.edContinueTime = edContinueTime;
        this.edDrum = edDrum;
        this.edFanSpeed = edFanSpeed;
        this.edHeatPower = edHeatPower;
        this.lyControlContinueTime = lyControlContinueTime;
        this.lyControlDrum = lyControlDrum;
        this.lyControlFan = lyControlFan;
        this.textView = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
