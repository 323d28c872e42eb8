/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. The scatter sets of a chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** Scatter data sets. */
public class ScatterData extends ChartData<ScatterDataSet> {

    public ScatterData(ScatterDataSet... dataSets) {
        super(dataSets);
    }

    public ScatterData(List<ScatterDataSet> dataSets) {
        super(dataSets);
    }
}
