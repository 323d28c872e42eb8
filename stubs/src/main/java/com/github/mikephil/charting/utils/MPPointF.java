/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. A point in pixels, used for marker offsets.
 */
package com.github.mikephil.charting.utils;

/** A mutable pair of pixel coordinates. */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
