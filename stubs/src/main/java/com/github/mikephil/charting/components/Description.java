/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. The chart's description; the app only switches it off, and it has no text here.
 */
package com.github.mikephil.charting.components;

/** The chart description; carries no text, so nothing is drawn for it. */
public class Description extends ComponentBase {
}
