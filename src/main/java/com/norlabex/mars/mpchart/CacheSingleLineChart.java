/*
 * Draws a bare red line chart. Every constructor runs initChart, which turns off the description,
 * legend, touch, axis labels and grid lines, paints a black background and removes the viewport
 * offsets. setChartData then wraps the given entries in one red, filled line set and replaces the
 * chart's data. It keeps that same list in values for getValues.
 */
package com.norlabex.mars.mpchart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.sandbox.smart.cn.R;

import java.util.ArrayList;

public class CacheSingleLineChart extends LineChart {

    /**
     * Needed for resource lookups in initChart and setChartData. It is assigned before initChart
     * in each constructor because initChart reads the background colour through it.
     */
    public final Context context;
    public static float X_MAX = 12f;
    public static float X_MIN = 0f;
    public static float X_GRANUALITY = 1f;

    public static float Y_MAX = 250f;
    public static float Y_MIN = 0f;
    public static float Y_GRANUALITY = 50f;
    public static float MAX_TEMP = 240;
    public static float MIN_TEMP = 25f;
    /**
     * Starts as an empty list in initChart. After setChartData it is the very list that was passed
     * in, not a copy, so changes the caller makes to that list show up here.
     */
    public ArrayList<Entry> values;

    public CacheSingleLineChart(Context context) {
        super(context);
        this.context = context;
        initChart();
    }

    public CacheSingleLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initChart();
    }


    public CacheSingleLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initChart();
    }

    /**
     * Returns the live list, not a copy; it is empty until setChartData is first called.
     */
    public ArrayList<Entry> getValues() {
        return values;
    }

   
    public final void initChart() {
        values = new ArrayList<>();
        getDescription().setEnabled(false);
        setTouchEnabled(false);
        setDragEnabled(false);
        // Scaling stays enabled while touch is off, so it has no effect through gestures.
        setScaleEnabled(true);
        setPinchZoom(false);
        setDrawBorders(false);
        getAxisLeft().setDrawLabels(false);
        getAxisRight().setDrawLabels(false);
        getXAxis().setDrawLabels(false);

        // get rid of legends
        getLegend().setEnabled(false);
        // set background and view of the chart area
        setBackgroundColor(this.context.getResources().getColor(R.color.black));
        // Zero offsets on all four sides let the plotted area reach the view's edges, since no
        // axis labels need room.
        setViewPortOffsets(0f, 0f, 0f, 0f);

        getAxisLeft().setDrawGridLines(false);
        getAxisRight().setDrawGridLines(false);
        getXAxis().setDrawGridLines(false);

    }


    /**
     * Each call builds a new set and a new LineData from cacheData, so whatever was shown before
     * is discarded rather than merged.
     */
    public void setChartData(ArrayList<Entry> cacheData, int type) {
        values = cacheData;
        LineDataSet lineDataSet = new LineDataSet(cacheData, context.getResources().getString(R.string.official_profile));
        lineDataSet.setColor(Color.RED);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setValueTextSize(9f);

        lineDataSet.setDrawFilled(false);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0));// 虚线
        lineDataSet.setFormSize(15);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.chart_fade_red));  //填充背景色
        // This later call wins, so filling ends up on and the chart_fade_red drawable is painted
        // under the line.
        lineDataSet.setDrawFilled(true);
        ArrayList sets = new ArrayList<>();
        sets.add(lineDataSet);
        LineData data = new LineData(sets);
        // Installs the single-set data as the chart's whole content.
        setData(data);
    }
}
