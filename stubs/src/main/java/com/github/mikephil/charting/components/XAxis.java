/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. The horizontal axis.
 */
package com.github.mikephil.charting.components;

/** The x axis; its labels go above or below the plotted area. */
public class XAxis extends AxisBase {

    /** Side of the plotted area the labels are drawn on. */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
