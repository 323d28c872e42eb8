/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. The data sets a chart shows, with their combined range.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list of data sets and the x range and per-axis y range over all of them. */
public abstract class ChartData<D extends DataSet<? extends Entry>> {

    protected final List<D> dataSets;
    private float xMin, xMax;
    private float leftMin, leftMax, rightMin, rightMax;

    protected ChartData(List<D> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<>() : dataSets;
        notifyDataChanged();
    }

    @SafeVarargs
    protected ChartData(D... dataSets) {
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public List<D> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /** Adds a set and takes its entries into the range. */
    public void addDataSet(D set) {
        if (set == null) return;
        dataSets.add(set);
        notifyDataChanged();
    }

    /** Recomputes each set's range and the combined ranges. */
    public void notifyDataChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        leftMin = rightMin = Float.MAX_VALUE;
        leftMax = rightMax = -Float.MAX_VALUE;
        for (D set : getDataSets()) {
            if (set == null) continue;
            set.calcMinMax();
            if (set.getEntryCount() == 0) continue;
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            if (set.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                leftMin = Math.min(leftMin, set.getYMin());
                leftMax = Math.max(leftMax, set.getYMax());
            } else {
                rightMin = Math.min(rightMin, set.getYMin());
                rightMax = Math.max(rightMax, set.getYMax());
            }
        }
    }

    /** True when no set has an entry. */
    public boolean isEmpty() {
        return xMin > xMax;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    /** Lowest y of the sets on [axis]; the other axis's when none is plotted there. */
    public float getYMin(YAxis.AxisDependency axis) {
        if (axis == YAxis.AxisDependency.LEFT) {
            return leftMin <= leftMax ? leftMin : rightMin;
        }
        return rightMin <= rightMax ? rightMin : leftMin;
    }

    /** Highest y of the sets on [axis]; the other axis's when none is plotted there. */
    public float getYMax(YAxis.AxisDependency axis) {
        if (axis == YAxis.AxisDependency.LEFT) {
            return leftMin <= leftMax ? leftMax : rightMax;
        }
        return rightMin <= rightMax ? rightMax : leftMax;
    }
}
