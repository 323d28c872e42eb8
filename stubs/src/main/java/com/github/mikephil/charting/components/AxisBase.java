/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. What the x and y axes share: range, labels, grid and limit lines.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An axis: its range (set by the app or taken from the data), where its labels go (about
 * labelCount of them, at least granularity apart when granularity is on) and how they read.
 */
public abstract class AxisBase extends ComponentBase {

    private ValueFormatter valueFormatter;
    private int gridColor = Color.GRAY;
    private int labelCount = 6;
    private float granularity = 1f;
    private boolean granularityEnabled = false;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean customMin = false;
    private boolean customMax = false;
    private float axisMinimum = 0f;
    private float axisMaximum = 0f;

    /** Label positions and the step between them, from the last {@link #computeRange} call. */
    private float[] labelValues = new float[0];
    private float labelInterval = 1f;

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    /** About how many labels to show, kept between 2 and 25. */
    public void setLabelCount(int count) {
        this.labelCount = Math.max(2, Math.min(25, count));
    }

    /** Smallest step between two labels; turns granularity on. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** Adds a limit line; lines already added stay. */
    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    /** Fixes the top of the axis; without it the data's maximum is used. */
    public void setAxisMaximum(float max) {
        this.customMax = true;
        this.axisMaximum = max;
    }

    /** Fixes the bottom of the axis; without it the data's minimum is used. */
    public void setAxisMinimum(float min) {
        this.customMin = true;
        this.axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /**
     * Sets the range from the data where the app fixed no bound (adding [space] of the data range
     * on the free sides), then works out the label positions.
     */
    public void computeRange(float dataMin, float dataMax, float space) {
        float min = customMin ? axisMinimum : dataMin;
        float max = customMax ? axisMaximum : dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            range = 1f;
            if (!customMax) max = max + 0.5f;
            if (!customMin) min = min - 0.5f;
        }
        if (!customMin) min -= range * space;
        if (!customMax) max += range * space;
        axisMinimum = min;
        axisMaximum = max;
        computeLabels();
    }

    /** Label step: the range over the label count, rounded to 1, 2, 5 or 10 times a power of ten. */
    private void computeLabels() {
        float range = axisMaximum - axisMinimum;
        if (range <= 0f || Float.isInfinite(range) || Float.isNaN(range)) {
            labelValues = new float[]{axisMinimum};
            return;
        }
        double raw = range / labelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double digit = raw / magnitude;
        double step;
        if (digit <= 1) step = magnitude;
        else if (digit <= 2) step = 2 * magnitude;
        else if (digit <= 5) step = 5 * magnitude;
        else step = 10 * magnitude;
        if (granularityEnabled && step < granularity) {
            step = granularity;
        }
        List<Float> values = new ArrayList<>();
        double first = Math.ceil(axisMinimum / step) * step;
        for (double v = first; v <= axisMaximum + step * 1e-4; v += step) {
            values.add((float) v);
            if (values.size() > 100) break;
        }
        labelValues = new float[values.size()];
        for (int i = 0; i < labelValues.length; i++) {
            labelValues[i] = values.get(i);
        }
        labelInterval = (float) step;
    }

    public float[] getLabelValues() {
        return labelValues;
    }

    /** Text of the label at [value]: the formatter's, or the value with as many decimals as the step needs. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value);
        }
        int decimals = labelInterval >= 1f ? 0 : (int) Math.ceil(-Math.log10(labelInterval));
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }
}
