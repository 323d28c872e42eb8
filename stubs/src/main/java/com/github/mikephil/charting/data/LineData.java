/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. The line sets of a chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** Line data sets. */
public class LineData extends ChartData<LineDataSet> {

    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }

    public LineData(List<LineDataSet> dataSets) {
        super(dataSets);
    }
}
