/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. A vertical axis, on the left or the right of the plotted area.
 */
package com.github.mikephil.charting.components;

/** A y axis; data sets name the one they are plotted against. */
public class YAxis extends AxisBase {

    /** The y axis a data set is plotted against. */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    /** Labels are drawn outside the plotted area. */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private final AxisDependency axisDependency;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean drawZeroLine = false;

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    /** Draws a line at value 0 when 0 is inside the range. */
    public void setDrawZeroLine(boolean enabled) {
        this.drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }
}
