/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. The legend row under the chart: one form and label per labelled data set.
 */
package com.github.mikephil.charting.components;

/** The legend: drawn at the bottom left when enabled, one colored form per labelled data set. */
public class Legend extends ComponentBase {

    /** Shape of the legend forms; DEFAULT draws a filled square. */
    public enum LegendForm {
        DEFAULT
    }

    private LegendForm form = LegendForm.DEFAULT;

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
