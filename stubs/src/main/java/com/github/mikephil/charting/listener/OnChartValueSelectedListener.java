/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. Told when a touch selects a value of the chart.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Receives the value a touch selected, or that nothing was selected. */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
