/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. One point of a data set.
 */
package com.github.mikephil.charting.data;

/** One (x, y) value of a chart. */
public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Entry(x=" + x + ", y=" + y + ")";
    }
}
