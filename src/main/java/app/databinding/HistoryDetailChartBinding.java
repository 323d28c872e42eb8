/*
 * Holds the views of a roast-record chart page: a ResultVsChart, a second ConstraintLayout, a
 * SwitchMaterial and seven TextViews. It has no inflate or bind, so whoever builds it must find
 * every view and pass each one to the constructor. getRoot returns the outer ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.norlabex.mars.mpchart.ResultVsChart;

/**
 * View binding for the roast-record chart page: the chart, the turning-point and crack row, the
 * information switch and the value texts.
 */
public final class HistoryDetailChartBinding implements ViewBinding {
    /**
     * Distinct from turningPointLayout even though both are ConstraintLayouts; only this one is
     * returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ResultVsChart chart;

    @NonNull
    public final ConstraintLayout turningPointLayout;

    @NonNull
    public final SwitchMaterial resultInfoSwitch;

    @NonNull
    public final TextView tvCrack1Value;

    @NonNull
    public final TextView tvCrack2Value;

    @NonNull
    public final TextView cracksLegend;

    @NonNull
    public final TextView rawBeansWeightValue;

    @NonNull
    public final TextView tempUnit;

    @NonNull
    public final TextView turningPointValue;

    @NonNull
    public final TextView tvYellowPoint;

    public HistoryDetailChartBinding(@NonNull ConstraintLayout rootView,
            @NonNull ResultVsChart chart,
            @NonNull ConstraintLayout turningPointLayout,
            @NonNull SwitchMaterial resultInfoSwitch,
            @NonNull TextView tvCrack1Value,
            @NonNull TextView tvCrack2Value,
            @NonNull TextView cracksLegend,
            @NonNull TextView rawBeansWeightValue,
            @NonNull TextView tempUnit,
            @NonNull TextView turningPointValue,
            @NonNull TextView tvYellowPoint) {
        this.rootView = rootView;
        this.chart = chart;
        this.turningPointLayout = turningPointLayout;
        this.resultInfoSwitch = resultInfoSwitch;
        this.tvCrack1Value = tvCrack1Value;
        this.tvCrack2Value = tvCrack2Value;
        this.cracksLegend = cracksLegend;
        this.rawBeansWeightValue = rawBeansWeightValue;
        this.tempUnit = tempUnit;
        this.turningPointValue = turningPointValue;
        this.tvYellowPoint = tvYellowPoint;
    }

    /**
     * Meets ViewBinding with the narrower ConstraintLayout type, so callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
