package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.norlabex.mars.mpchart.ResultVsChart;

/**
 * Two ExtraPanelBinding fields hold nested bindings. The constructor takes textView4 before
 * textView, textView2 and textView3.
 */
public final class ChartPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ResultVsChart chart;

    @NonNull
    public final ExtraPanelBinding firstPanel;

    @NonNull
    public final ExtraPanelBinding secondPanel;

    @NonNull
    public final SwitchMaterial firstSwitch;

    @NonNull
    public final SwitchMaterial secondSwitch;

    @NonNull
    public final SwitchMaterial thirdSwitch;

    @NonNull
    public final SwitchMaterial fourthSwitch;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    /**
     * The four switches and four text views share types, so a swapped argument compiles but binds
     * the wrong view. Keep this order when calling.
     */
    public ChartPanelBinding(@NonNull ConstraintLayout rootView,
                              @NonNull ResultVsChart chart, @NonNull ExtraPanelBinding firstPanel,
                              @NonNull ExtraPanelBinding secondPanel, @NonNull SwitchMaterial firstSwitch,
                              @NonNull SwitchMaterial secondSwitch, @NonNull SwitchMaterial thirdSwitch,
                              @NonNull SwitchMaterial fourthSwitch, @NonNull TextView textView4,
                              @NonNull TextView textView, @NonNull TextView textView2,
                              @NonNull TextView textView3) {
        this.rootView = rootView;
        this.chart = chart;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
        this.thirdSwitch = thirdSwitch;
        this.fourthSwitch = fourthSwitch;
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
