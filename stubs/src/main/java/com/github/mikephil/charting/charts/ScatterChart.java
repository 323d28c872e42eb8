/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. Scatter data drawn as shapes; the app uses its shape names.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ScatterData;

/** A chart of {@link ScatterData}; the drawing is the shared one of {@link Chart}. */
public class ScatterChart extends Chart<ScatterData> {

    /** Shape drawn at each scatter entry: a cross, a filled triangle or a filled circle. */
    public enum ScatterShape {
        X, TRIANGLE, CIRCLE
    }

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScatterChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
