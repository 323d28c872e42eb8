/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. The value a touch selected.
 */
package com.github.mikephil.charting.highlight;

/** A selected value: its x and y, the index of its data set in the chart data, and where it is drawn. */
public class Highlight {

    private final float x;
    private final float y;
    private final int dataSetIndex;
    private float drawX;
    private float drawY;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** Index of the data set in the chart data's list of sets. */
    public int getDataSetIndex() {
        return dataSetIndex;
    }

    /** Sets the pixel position the value is drawn at. */
    public void setDraw(float x, float y) {
        this.drawX = x;
        this.drawY = y;
    }

    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }
}
