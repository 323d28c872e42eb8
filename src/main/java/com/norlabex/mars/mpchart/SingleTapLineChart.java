package com.norlabex.mars.mpchart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Line chart of one roast curve. Holds the x-axis label step the history charts share.
 */
public class SingleTapLineChart extends LineChart {

    /**
     * Smallest step between two x-axis labels. The x values are seconds, so labels are at least
     * one minute apart.
     */
    public static float X_GRANULARITY = 60f;

    public SingleTapLineChart(Context context) {
        super(context);
    }

    public SingleTapLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleTapLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
