/*
 * Stand-in for the unserved Realtek DFU SDK: only the members this app calls, written from its
 * callers. Progress of an update run: the percentage drawn, which of the images is being sent and
 * how many of its bytes are out.
 */
package com.realsil.sdk.dfu.model;

public class DfuProgressInfo {
    /** Progress of the image being sent, in percent. */
    public int t;
    /** Number of images to send. */
    public int u;
    /** Index of the image being sent, from 0. */
    public int v;
    /** Bytes of the current image sent so far. */
    public int s;
    /** Bytes of the current image to send (its header included once it is sent with it). */
    public int e;
    /** Number of images sent and validated. */
    public int x;
    /** Id of the image being sent. */
    public int y;
    /** Bytes sent over the whole run. */
    public int B;

    /** Counts [n] more bytes of the current image as sent (a negative [n] takes them back). */
    public void a(int n) {
        d(s + n);
    }

    /** Whether every byte of the current image is out. */
    public boolean b() {
        return s >= e;
    }

    /** The current image is sent and validated. */
    public void c() {
        x++;
    }

    /** Sets the bytes of the current image sent so far. */
    public void d(int sent) {
        s = Math.max(0, sent);
        t = e > 0 ? (int) Math.min(100L, s * 100L / e) : 0;
    }

    /** Begins sending the current image from its first byte. */
    public void e() {
        d(0);
    }

    /** Begins the image at [index] with [imageId] and [size] bytes. */
    public void start(int index, int imageId, int size) {
        v = index;
        y = imageId;
        e = size;
        e();
    }

    @Override
    public String toString() {
        return "DfuProgressInfo{progress=" + t + "%, image " + v + " of " + u + " (id 0x"
                + Integer.toHexString(y) + "), " + s + "/" + e + " bytes, done=" + x + ", total=" + B + "}";
    }
}
