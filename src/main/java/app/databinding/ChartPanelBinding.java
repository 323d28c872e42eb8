/*
 * Bundles the views of a chart panel layout under one root ConstraintLayout: the ResultVsChart,
 * four switches, four labels and two nested panel bindings. The constructor stores each reference
 * unchanged and getRoot hands back the root, so the class does no lookup or setup of its own.
 * Views reached through firstPanel and secondPanel live in their own binding objects rather than
 * as fields here.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.norlabex.mars.mpchart.ResultVsChart;

public final class ChartPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ResultVsChart chart;

    /**
     * Both panels share the ExtraPanelBinding type, so code that picks a panel relies on the field
     * name alone.
     */
    @NonNull
    public final ExtraPanelBinding firstPanel;

    @NonNull
    public final ExtraPanelBinding secondPanel;

    /**
     * The four switches form A and B pairs, each with a profile switch and a value switch.
     */
    @NonNull
    public final SwitchMaterial switchAProfile;

    @NonNull
    public final SwitchMaterial switchAValue;

    @NonNull
    public final SwitchMaterial switchBProfile;

    @NonNull
    public final SwitchMaterial switchBValue;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    public ChartPanelBinding(@NonNull ConstraintLayout rootView,
                              @NonNull ResultVsChart chart, @NonNull ExtraPanelBinding firstPanel,
                              @NonNull ExtraPanelBinding secondPanel, @NonNull SwitchMaterial switchAProfile,
                              @NonNull SwitchMaterial switchAValue, @NonNull SwitchMaterial switchBProfile,
                              @NonNull SwitchMaterial switchBValue, @NonNull TextView textView4,
                              @NonNull TextView textView, @NonNull TextView textView2,
                              @NonNull TextView textView3) {
        this.rootView = rootView;
        this.chart = chart;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.switchAProfile = switchAProfile;
        this.switchAValue = switchAValue;
        this.switchBProfile = switchBProfile;
        this.switchBValue = switchBValue;
        this.textView4 = textView4;
        this.textView = textView;
        this.textView2 = textView2;
        this.textView3 = textView3;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
