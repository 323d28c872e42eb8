/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. Line and scatter data shown together.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** Line data and scatter data in one chart; the line sets come first, so points are drawn on top. */
public class CombinedData extends ChartData<DataSet<? extends Entry>> {

    private LineData lineData;
    private ScatterData scatterData;

    public CombinedData() {
        super(new ArrayList<>());
    }

    /** Replaces the line data. */
    public void setData(LineData data) {
        this.lineData = data;
        notifyDataChanged();
    }

    /** Replaces the scatter data. */
    public void setData(ScatterData data) {
        this.scatterData = data;
        notifyDataChanged();
    }

    public LineData getLineData() {
        return lineData;
    }

    public ScatterData getScatterData() {
        return scatterData;
    }

    /** Rebuilds the list of all sets from the line and scatter data, then the ranges. */
    @Override
    public void notifyDataChanged() {
        dataSets.clear();
        if (lineData != null) {
            dataSets.addAll(lineData.getDataSets());
        }
        if (scatterData != null) {
            dataSets.addAll(scatterData.getDataSets());
        }
        super.notifyDataChanged();
    }
}
