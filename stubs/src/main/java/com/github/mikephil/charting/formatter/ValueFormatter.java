/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. Turns axis and data values into label text.
 */
package com.github.mikephil.charting.formatter;

/** Formats a value for an axis label or a value label; subclasses override getFormattedValue. */
public abstract class ValueFormatter {

    /** Default: the value with at most one decimal. */
    public String getFormattedValue(float value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }
}
