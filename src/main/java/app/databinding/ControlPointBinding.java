/*
 * Holds the control-point dialog's root and nine views, four of them nested bindings for the drum,
 * fan, heat-power and time columns. The constructor only stores what it is given; nothing here
 * inflates a layout or looks up a view by id. The caller must therefore build each nested binding
 * first and pass it in.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * View binding for the control-point dialog: header buttons, the four control columns and the
 * point number, remaining-time and time-point texts.
 */
public final class ControlPointBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageButton cancelButton;

    @NonNull
    public final MaterialButton confirmButton;

    /**
     * A column's own views are reached through its nested binding, not through fields of this
     * class.
     */
    @NonNull
    public final DrumControlBinding2 drumLayout;

    @NonNull
    public final FanSettingBinding fanLayout;

    @NonNull
    public final HeatPowerBinding heatPowerLayout;

    /**
     * Typed as ProgressPanelBinding, the base that ColumnControlTimeHorizontalBinding extends, so
     * that concrete binding can be passed here.
     */
    @NonNull
    public final ProgressPanelBinding timeLayout;

    @NonNull
    public final TextView numberPointText;

    @NonNull
    public final TextView remainingTimeText;

    @NonNull
    public final TextView timePointValueText;

    /**
     * The three TextView parameters come last, in number, remaining-time, time-point order;
     * swapping them still compiles but shows values in the wrong place.
     */
    public ControlPointBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton cancelButton,
            @NonNull MaterialButton confirmButton,
            @NonNull DrumControlBinding2 drumLayout,
            @NonNull FanSettingBinding fanLayout,
            @NonNull HeatPowerBinding heatPowerLayout,
            @NonNull ProgressPanelBinding timeLayout,
            @NonNull TextView numberPointText,
            @NonNull TextView remainingTimeText,
            @NonNull TextView timePointValueText) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.drumLayout = drumLayout;
        this.fanLayout = fanLayout;
        this.heatPowerLayout = heatPowerLayout;
        this.timeLayout = timeLayout;
        this.numberPointText = numberPointText;
        this.remainingTimeText = remainingTimeText;
        this.timePointValueText = timePointValueText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
