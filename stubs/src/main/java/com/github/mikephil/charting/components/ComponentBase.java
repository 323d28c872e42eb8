/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. What every chart component has: on/off, offsets and text size and color.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Shared settings of axes, limit lines, the legend and the description. Sizes are in dp. */
public abstract class ComponentBase {

    protected boolean enabled = true;
    protected float xOffset = 5f;
    protected float yOffset = 5f;
    protected float textSize = 10f;
    protected int textColor = Color.BLACK;

    /** A disabled component is not drawn at all. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getXOffset() {
        return xOffset;
    }

    /** Vertical gap between the component and what it labels, in dp. */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    /** Text size in dp, kept between 6 and 24. */
    public void setTextSize(float size) {
        this.textSize = Math.max(6f, Math.min(24f, size));
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }
}
