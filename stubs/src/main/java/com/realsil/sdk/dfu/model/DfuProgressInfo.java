/*
 * Stand-in for the unserved Realtek DFU SDK: only the members this app calls, written from its
 * callers. Progress of an update run: the percentage drawn and which of the images is being sent.
 */
package com.realsil.sdk.dfu.model;

public class DfuProgressInfo {
    /** Progress of the run in percent. */
    public int t;
    /** Number of images to send. */
    public int u;
    /** Index of the image being sent, from 0. */
    public int v;

    @Override
    public String toString() {
        return "DfuProgressInfo{progress=" + t + "%, image " + v + " of " + u + "}";
    }
}
