package com.norlabex.mars.mpchart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;

/**
 * Live chart of the roast screen (FragmentRoastBinding.chartView): lines and points in one
 * CombinedChart.
 */
public class RoastCombinedChart extends CombinedChart {

    public RoastCombinedChart(Context context) {
        super(context);
    }

    public RoastCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoastCombinedChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
